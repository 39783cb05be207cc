// Stand-in for the phone's own documents provider (authority com.android.externalstorage.documents),
// which is part of the system, not of the app. Document ids are "VOLUME:relative/path": "primary"
// or a volume's UUID, and each volume's documents live in that volume's folder. Only what the copy
// reaches does real work: createDocument, openDocument and isChildDocument.
package com.android.externalstorage;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ExternalStorageProvider extends DocumentsProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";

    /**
     * Does no setup and always reports success, where the system provider reads the device's
     * volumes when it is created.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    private File fileFor(String documentId) throws FileNotFoundException {
        int colon = documentId.indexOf(':');
        String volumeId = documentId.substring(0, colon);
        for (StorageVolume volume : getContext().getSystemService(StorageManager.class).getStorageVolumes()) {
            if (volume.isPrimary() ? "primary".equals(volumeId) : volumeId.equals(volume.getUuid())) {
                return new File(volume.getDirectory(), documentId.substring(colon + 1));
            }
        }
        throw new FileNotFoundException("No volume " + volumeId);
    }

    /**
     * A name already taken gets " (n)" before its extension, as the system provider does.
     */
    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName)
            throws FileNotFoundException {
        File parent = fileFor(parentDocumentId);
        boolean directory = Document.MIME_TYPE_DIR.equals(mimeType);
        int dot = displayName.lastIndexOf('.');
        String base = directory || dot <= 0 ? displayName : displayName.substring(0, dot);
        String extension = displayName.substring(base.length());
        File file = new File(parent, displayName);
        for (int n = 1; file.exists(); n++) {
            file = new File(parent, base + " (" + n + ")" + extension);
        }
        try {
            if (!(directory ? file.mkdir() : file.createNewFile())) {
                throw new IllegalStateException("Cannot create " + file);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return parentDocumentId + (parentDocumentId.endsWith(":") ? "" : "/") + file.getName();
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(documentId), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        return documentId.startsWith(parentDocumentId.endsWith(":") ? parentDocumentId : parentDocumentId + "/");
    }

    /**
     * Roots, documents and child lists throw here, while the system provider answers these queries
     * with cursors.
     */
    @Override
    public Cursor queryRoots(String[] projection) {
        throw new UnsupportedOperationException("not served by this stand-in");
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) {
        throw new UnsupportedOperationException("not served by this stand-in");
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) {
        throw new UnsupportedOperationException("not served by this stand-in");
    }
}
