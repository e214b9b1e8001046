/*
 * Tests the main menu's backup and restore of the BrasanixIfro database against a copy at
 * maisleiteback/BrasanixIfro on external storage. Before each test, Environment's data directory
 * is pointed at a temporary folder. In it, data/com.brasanix.maisleite is a symbolic link to the
 * app's real data directory, so a path built from the data directory and the package name reaches
 * the app's files. After each test the field is put back and the link and folders are removed.
 * Each test picks a menu item through the toolbar, then checks files, permission requests and the
 * latest dialog's title and message.
 */
package com.brasanix.maisleite

import android.Manifest
import android.os.Environment
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class BackupRestoreTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var dadosOriginal: File
    private lateinit var dados: File
    /**
     * A getter, so the external storage directory is read at each use.
     */
    private val backup get() = File(Environment.getExternalStorageDirectory(), "maisleiteback/BrasanixIfro")

    // As on a device, <data directory>/data/com.brasanix.maisleite is the app's own data folder.
    @Before
    fun dispositivo() {
        // Saved so restauraDispositivo can put the static field back.
        dadosOriginal = Environment.getDataDirectory()
        dados = Files.createTempDirectory("android-data").toFile()
        File(dados, "data").mkdir()
        // A link rather than a copy, so reads and writes through either path hit the same database
        // files.
        Files.createSymbolicLink(File(dados, "data/com.brasanix.maisleite").toPath(), context.dataDir.toPath())
        // Environment.getDataDirectory() returns this static field; it has no setter, so
        // reflection sets it.
        ReflectionHelpers.setStaticField(Environment::class.java, "DIR_ANDROID_DATA", dados)
    }

    @After
    fun restauraDispositivo() {
        ReflectionHelpers.setStaticField(Environment::class.java, "DIR_ANDROID_DATA", dadosOriginal)
        // File.delete removes the link, not its target; the order matters because only empty
        // directories can be deleted.
        File(dados, "data/com.brasanix.maisleite").delete()
        File(dados, "data").delete()
        dados.delete()
    }

    /**
     * A fresh MainActivity runs the menu item as if it were chosen from the toolbar; draining the
     * looper then lets dialogs or work posted by the handler complete.
     */
    private fun escolheMenu(item: Int): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<Toolbar>(R.id.padrao).menu.performIdentifierAction(item, 0)
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /**
     * The title view id comes from the appcompat alert layout, the message from the platform's
     * android.R.id.message.
     */
    private fun dialogo(): Pair<String, String> {
        val d = ShadowDialog.getLatestDialog()
        return d.findViewById<TextView>(android.support.v7.appcompat.R.id.alertTitle).text.toString() to
                d.findViewById<TextView>(android.R.id.message).text.toString()
    }

    private fun cadastra(nome: String) =
            DatabaseHandler(context).addPropriedade(Propriedade().apply { this.nome = nome; propriedade = "Sitio" })

    @Test
    fun backupCopiesTheDatabaseToExternalStorage() {
        cadastra("Ana")
        // Both storage permissions are granted up front, so the copy runs at once.
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        escolheMenu(R.id.backup)
        // The database and its backup must be equal byte for byte.
        assertArrayEquals(context.getDatabasePath("BrasanixIfro").readBytes(), backup.readBytes())
        assertEquals(context.getString(R.string.backup) to context.getString(R.string.backupMessage), dialogo())
    }

    /**
     * Passes when the last request asked for both read and write, whatever else it held.
     */
    private fun pediuArmazenamento(main: MainActivity) =
            assertTrue(shadowOf(main).lastRequestedPermission.requestedPermissions.toList().containsAll(
                    listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)))

    @Test
    fun backupWithoutStoragePermissionRequestsItAndCopiesNothing() {
        cadastra("Ana")
        pediuArmazenamento(escolheMenu(R.id.backup))
        // With no permission and no rationale flag, only the request is made and no dialog
        // appears.
        assertNull(ShadowDialog.getLatestDialog())
        // denied before: the reason is shown, and "sim" asks again
        shadowOf(context.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true)
        val main = escolheMenu(R.id.backup)
        // The rationale message is compared as a literal, not as a string resource.
        assertEquals(context.getString(R.string.vamosContinuar) to "Sem permissão não podemos guardar as informações.", dialogo())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        pediuArmazenamento(main)
        // read alone is not enough to write the copy
        shadowOf(context.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false)
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        pediuArmazenamento(escolheMenu(R.id.backup))
        // Read alone leads to a new request and leaves no backup file.
        assertFalse(backup.exists())
    }

    @Test
    fun restoreCopiesTheBackupBackWhenTheAppHasNoDatabase() {
        cadastra("Ana")
        // The backup folder must exist before copyTo.
        backup.parentFile!!.mkdirs()
        context.getDatabasePath("BrasanixIfro").copyTo(backup)
        // The database and then its emptied folder are removed, so the app has no database when
        // restore runs.
        context.deleteDatabase("BrasanixIfro")
        context.getDatabasePath("BrasanixIfro").parentFile!!.delete()
        escolheMenu(R.id.restore)
        // The restored file brings back the property saved before the copy.
        assertEquals(listOf("Ana"), DatabaseHandler(context).prop().map { it.nome })
        assertEquals(context.getString(R.string.restore) to context.getString(R.string.restoreMessage), dialogo())
    }

    @Test
    fun restoreOverwritesNothingWhenTheAppHasADatabase() {
        cadastra("Ana")
        backup.parentFile!!.mkdirs()
        // Not a database: had restore copied it, the property list read next would not be Ana's.
        backup.writeText("outra copia")
        escolheMenu(R.id.restore)
        assertEquals(listOf("Ana"), DatabaseHandler(context).prop().map { it.nome })
        // A skipped restore shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog())
    }
}
