package com.lordania.contactphoto;

import android.provider.ContactsContract;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.android.providers.contacts.ContactsProvider;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;

/**
 * Does the host's part that Robolectric leaves out: starts the providers that the manifest
 * declares, and the device's contacts provider.
 */
public final class Host {
    /**
     * Call this before building any activity. Each test gets a fresh application that needs these
     * providers again.
     */
    public static void start() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                "com.lordania.contactphoto.lifecycle-process");
        Robolectric.setupContentProvider(FirebaseInitProvider.class,
                "com.lordania.contactphoto.firebaseinitprovider");
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }
}
