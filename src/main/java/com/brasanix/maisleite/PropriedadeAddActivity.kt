/*
 * Form screen that creates a property from an owner name and a property name. salva is given the
 * clicked View. It copies both fields into one reused Propriedade and saves it only when neither
 * is empty. A successful insert opens ControlePropActivity, and a failed one shows a toast.
 */
package com.brasanix.maisleite

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

class PropriedadeAddActivity : AppCompatActivity() {

   var dbHandler: DatabaseHandler? = null
    var prop : Propriedade = Propriedade()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_propriedade_add)
        dbHandler = DatabaseHandler(this)

    }
    fun salva(view : View){
        prop.nome= findViewById<EditText>(R.id.editNome).text.toString()
        prop.propriedade = findViewById<EditText>(R.id.editProp).text.toString()
        // When both fields are empty, only the name field gets focus, because it is checked first.
        if (!prop.nome.isNullOrEmpty() && !prop.propriedade.isNullOrEmpty()){
            var b : Boolean = dbHandler?.addPropriedade(prop) as Boolean
            if (b){
                var intent : Intent = Intent(this,ControlePropActivity :: class.java)
                // Passes the new record's id, so a name shared by several properties opens this one.
                intent.putExtra(ControlePropActivity.id,prop.id)
                startActivity(intent)
            }
            else
                Toast.makeText(this,"Não salvou",Toast.LENGTH_LONG).show()
        }
        else if (prop.nome.isNullOrEmpty()){
            findViewById<EditText>(R.id.editNome).requestFocus()
            // Forces the soft keyboard open so the user can type into the empty field straight
            // away.
            var m : InputMethodManager? = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?

            m?.toggleSoftInput(InputMethodManager.SHOW_FORCED,0)
        }

        else if (prop.propriedade.isNullOrEmpty()){
            findViewById<EditText>(R.id.editProp).requestFocus()
           var m : InputMethodManager? = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            m?.toggleSoftInput(InputMethodManager.SHOW_FORCED,0)
        }
    }

}
