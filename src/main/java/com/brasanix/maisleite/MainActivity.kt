/*
 * Acts as the app's home screen, opening other screens from click handlers and copying the local
 * database file BrasanixIfro to and from a maisleiteback folder on external storage through the
 * toolbar menu. Backup first checks both storage permissions; if either is missing it requests
 * them with code 0 and stops, so the copy runs only on a later tap once access is granted.
 * onRequestPermissionsResult reacts only to refusals, showing an alert; a grant does not resume
 * the backup. Restore has no permission check and writes only when the internal database file is
 * absent.
 */
package com.brasanix.maisleite

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class MainActivity : AppCompatActivity() {

    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult; they
     * must stay distinct so each result reaches exactly one branch. In this class only the backup
     * item issues a request, and it uses code 0.
     */
    private var MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 0
    private val MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1
    private val MY_PERMISSIONS_REQUEST_READ_INTERNAL_STORAGE = 2
    private val MY_PERMISSIONS_REQUEST_WRITE_INTERNAL_STORAGE = 3
    private val MY_PERMISSIONS_REQUEST_INTERNET = 4
    private val MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 5
    private val MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 6

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because findViewById searches it for the toolbar that
        // becomes the action bar.
        setContentView(R.layout.activity_main)

        val meuToolbar = findViewById<Toolbar>(R.id.padrao)
        setSupportActionBar(meuToolbar)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true lets the inflated menu be shown; the backup and restore ids are handled
        // in onOptionsItemSelected.
        menuInflater.inflate(R.menu.padrao, menu)
        return true
    }

    /**
     * The View argument is not read; the method only starts PropriedadeAddActivity.
     */
    fun addProp(view: View) {
        val intent = Intent(this, PropriedadeAddActivity::class.java)
        startActivity(intent)
    }

    /**
     * Like addProp, ignores its View and starts ListaProp.
     */
    fun propriedades(view: View) {
        val intent = Intent(this, ListaProp::class.java)
        startActivity(intent)
    }

    fun sobre(view: View) {
        val alerta = AlertDialog.Builder(this)
        alerta.setTitle(R.string.criadores)
        alerta.setView(R.layout.sobre)
        // The empty listener is enough, because a dialog's positive button dismisses it after the
        // listener returns.
        alerta.setPositiveButton(R.string.fechar) { dialog, which -> }
        val dialog = alerta.create()
        dialog.show()
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray) {

        // Only grantResults[0] is checked. For the backup request this is the result for
        // READ_EXTERNAL_STORAGE, the first entry of permissoes, so the other four results never
        // affect the alert. An empty array, which Android delivers when the request is
        // interrupted, counts as a refusal.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                val alerta = AlertDialog.Builder(this)
                alerta.setTitle("Rapaz...")
                alerta.setMessage("Sem permissão não podemos guardar as informações.")
                alerta.setPositiveButton(R.string.fechar) { dialog, which -> }
                val dialog = alerta.create()
                dialog.show()
            }
            // A grant shows nothing and does not start the copy; the user has to choose backup
            // again.
            return
        } else if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                val alerta = AlertDialog.Builder(this)
                alerta.setTitle("Rapaz...")
                alerta.setMessage("Sem permissão não podemos guardar as informações.")
                alerta.setPositiveButton(R.string.fechar) { dialog, which -> }
                val dialog = alerta.create()
                dialog.show()
            }
            return
        } else if (requestCode == MY_PERMISSIONS_REQUEST_READ_INTERNAL_STORAGE) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                val alerta = AlertDialog.Builder(this)
                alerta.setTitle("Rapaz...")
                alerta.setMessage("Sem permissão não podemos guardar as informações.")
                alerta.setPositiveButton(R.string.fechar) { dialog, which -> }
                val dialog = alerta.create()
                dialog.show()
            }
            return
        } else if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_INTERNAL_STORAGE) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                val alerta = AlertDialog.Builder(this)
                alerta.setTitle("Rapaz...")
                alerta.setMessage("Sem permissão não podemos guardar as informações.")
                alerta.setPositiveButton(R.string.fechar) { dialog, which -> }
                val dialog = alerta.create()
                dialog.show()
            }
            return
        } else if (requestCode == MY_PERMISSIONS_REQUEST_INTERNET) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                val alerta = AlertDialog.Builder(this)
                alerta.setTitle("Rapaz...")
                alerta.setMessage("Sem permissão não podemos guardar as informações.")
                alerta.setPositiveButton(R.string.fechar) { dialog, which -> }
                val dialog = alerta.create()
                dialog.show()
            }
            return
        } else if (requestCode == MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                val alerta = AlertDialog.Builder(this)
                alerta.setTitle("Rapaz...")
                alerta.setMessage("Sem permissão não podemos guardar as informações.")
                alerta.setPositiveButton(R.string.fechar) { dialog, which -> }
                val dialog = alerta.create()
                dialog.show()
            }
            return
        } else if (requestCode == MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                val alerta = AlertDialog.Builder(this)
                alerta.setTitle("Rapaz...")
                alerta.setMessage("Sem permissão não podemos guardar as informações.")
                alerta.setPositiveButton(R.string.fechar) { dialog, which -> }
                val dialog = alerta.create()
                dialog.show()
            }
            return
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.backup -> {
                // All five permissions are requested in one system prompt under code 0, so the
                // whole batch comes back to the first branch of onRequestPermissionsResult.
                val permissoes = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.INTERNET)
                // The copy needs both read and write access to external storage.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // This call is false on a first request, and also after a refusal marked not
                    // to ask again. Both cases request directly, and in the second Android refuses
                    // without a prompt. After a plain refusal it is true, and the explanatory
                    // dialog runs instead.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)){
                        ActivityCompat.requestPermissions(this,
                            permissoes,
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)
                    } else {
                        // Denied before: say why, then ask again.
                        val alerta = AlertDialog.Builder(this)
                        alerta.setTitle(R.string.vamosContinuar)
                        alerta.setMessage("Sem permissão não podemos guardar as informações.")
                        alerta.setPositiveButton(R.string.sim) { dialog, which ->
                            ActivityCompat.requestPermissions(this, permissoes, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)
                        }
                        // Choosing nao only closes the dialog, so the backup is abandoned until
                        // the item is chosen again.
                        alerta.setNeutralButton(R.string.nao) { dialog, which -> }
                        val dialog = alerta.create()
                        dialog.show()
                    }
                } else {
                    try{
                        // The source is opened before the folder is created. A missing database
                        // therefore throws FileNotFoundException before anything is touched on
                        // external storage.
                        val input = FileInputStream(File(Environment.
                            getDataDirectory().toString() +
                            "/data/com.brasanix.maisleite/databases/BrasanixIfro"))
                        if(!File(Environment.getExternalStorageDirectory().toString() + "/maisleiteback").isDirectory){
                            // mkdir creates only this last level, which is enough since the
                            // external storage root already exists.
                            File(Environment.getExternalStorageDirectory().toString(),"maisleiteback").mkdir()
                        }
                        // FileOutputStream truncates an existing file, so each backup replaces the
                        // previous one in the same folder.
                        val output = FileOutputStream(File(Environment.getExternalStorageDirectory().toString() +
                            "/maisleiteback/BrasanixIfro"))
                        // copyTo reads until end of input, so the backup is a byte-for-byte copy
                        // of the database as it is now.
                        input.copyTo(output)
                        input.close()
                        output.close()
                        val alerta = AlertDialog.Builder(this)
                        alerta.setTitle(R.string.backup)
                        alerta.setMessage(R.string.backupMessage)
                        alerta.setPositiveButton(R.string.fechar) { dialog, which -> }
                        val dialog = alerta.create()
                        dialog.show()
                    }catch (e: FileNotFoundException){
                        e.printStackTrace()
                        Toast.makeText(this, R.string.backupErro, Toast.LENGTH_LONG).show()
                    }catch (e: IOException){
                        e.printStackTrace()
                        Toast.makeText(this, R.string.backupErro, Toast.LENGTH_LONG).show()
                    }
                }
                // True marks the item as handled whether the copy ran, failed or is waiting on
                // permission.
                return true
            }
            R.id.restore -> {
                try{
                    // Restore proceeds only when the internal database is missing and a backup
                    // file exists. For example, if the app already has BrasanixIfro, or no backup
                    // is found, the item does nothing and shows no message, so existing data is
                    // never overwritten here.
                    if(!File(Environment.getDataDirectory().toString() +
                            "/data/com.brasanix.maisleite/databases/BrasanixIfro").isFile &&
                        File(Environment.getExternalStorageDirectory().toString() +
                            "/maisleiteback/BrasanixIfro").isFile){
                        val input = FileInputStream(File(Environment.
                            getExternalStorageDirectory().toString() +
                            "/maisleiteback/BrasanixIfro"))
                        // On a fresh install the databases folder may not exist. mkdir makes it as
                        // a single level, so the app's data directory must already be present. A
                        // false result is ignored, and a real failure surfaces when the output
                        // stream below cannot be opened.
                        File(Environment.
                            getDataDirectory().toString(), "/data/com.brasanix.maisleite/databases").mkdir()
                        // Writes to the same path the backup reads from, so a later backup picks
                        // up the restored file.
                        val output = FileOutputStream(File(Environment.
                            getDataDirectory().toString() +
                            "/data/com.brasanix.maisleite/databases/BrasanixIfro"))
                        // The copy is complete before the success dialog is built. Any read or
                        // write error skips the dialog and lands in the catches below.
                        input.copyTo(output)
                        input.close()
                        output.close()
                        val alerta = AlertDialog.Builder(this)
                        alerta.setTitle(R.string.restore)
                        alerta.setMessage(R.string.restoreMessage)
                        alerta.setPositiveButton(R.string.fechar) { dialog, which -> }
                        val dialog = alerta.create()
                        dialog.show()
                    }
                }catch(e: FileNotFoundException){
                    e.printStackTrace()
                    Toast.makeText(this, R.string.restoreErro, Toast.LENGTH_LONG).show()
                }catch (e: IOException){
                    e.printStackTrace()
                    Toast.makeText(this, R.string.restoreErro, Toast.LENGTH_LONG).show()
                }
                // Returning true consumes the item even when the restore conditions were not met.
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun callDialog(str: String, permissao: String){
        val alerta = AlertDialog.Builder(this)
        alerta.setTitle("Permissão")
        alerta.setMessage(str)
        alerta.setPositiveButton(R.string.sim) { dialog, which ->
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissao)){
                return@setPositiveButton
            }
        }
        val dialog = alerta.create()
        dialog.show()
        return
    }
}
