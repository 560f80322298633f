package com.melvebex.app

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import java.io.File
import java.io.FileNotFoundException

/**
 * Entrega o APK de atualização guardado no cache para o instalador de pacotes do
 * sistema, via `content://...`. Somente leitura, um arquivo só.
 *
 * URI estável e auto-contida:
 *   content://<pacote>.apk/livewall-update.apk
 */
class ApkProvider : ContentProvider() {

    companion object {
        /**
         * installIntent builds its URI with authority "<package>.apk". That must match this
         * provider's registered authority, or the installer cannot resolve the file.
         */
        const val FILE_NAME = "livewall-update.apk"
        private const val MIME = "application/vnd.android.package-archive"

        fun apkFile(ctx: Context): File = File(ctx.cacheDir, FILE_NAME)

        /** Intent de instalação apontando o APK já servido por este provider. */
        fun installIntent(ctx: Context): Intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(Uri.parse("content://${ctx.packageName}.apk/$FILE_NAME"), MIME)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    private fun fileFor(uri: Uri): File {
        // Before the provider is attached, context is null, and that is reported as a missing
        // file.
        val ctx = context ?: throw FileNotFoundException()
        val f = apkFile(ctx)
        // Only the last path segment is compared, so any path ending in FILE_NAME maps to the one
        // cached file. A missing file throws here for both openFile and query.
        if (uri.lastPathSegment != FILE_NAME || !f.exists()) {
            throw FileNotFoundException(uri.toString())
        }
        return f
    }

    override fun onCreate(): Boolean = true

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // Somente leitura.
        if (mode != "r") throw SecurityException("somente leitura")
        // The mode must be exactly "r". "rw", "w" and "rt" all throw before any file lookup.
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /**
     * Returns the same type for every URI, even ones fileFor would reject.
     */
    override fun getType(uri: Uri): String? = MIME

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        // Nome e tamanho do arquivo servido.
        val cursor = MatrixCursor(arrayOf(
            OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE
        ))
        val f = fileFor(uri)
        cursor.addRow(arrayOf<Any>(f.name, f.length()))
        return cursor
    }

    // Provider somente-leitura: tudo o mais é no-op.
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
}
