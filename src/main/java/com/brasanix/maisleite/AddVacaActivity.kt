/*
 * Screen for registering cows on one property. The property id arrives as an intent extra, and the
 * form fills a shared Vaca in vc step by step. The score radio buttons write vc.ecc. The two
 * switches and the date picker decide whether a last calving date is entered and how. prox leads
 * to cadastraVaca, which validates the form, copies the identifier and date into vc and asks
 * whether to add another cow. Only that final dialog's buttons call addVaca: yes stays and resets
 * the form, and no opens IniciarAvaliacaoActivity for the same property.
 */
package com.brasanix.maisleite

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.Toast
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale

class AddVacaActivity : AppCompatActivity(), Movimenta.Mostra{



    // Database Handler
    var dbHandler: DatabaseHandler? = null
    /**
     * Only its id is used here. It is taken from the intent and passed back to
     * IniciarAvaliacaoActivity on every exit path.
     */
    var prop = Propriedade()
    /**
     * Cow under construction. onRadioButtonClicked sets ecc as the user picks a score, and
     * cadastraVaca sets idVaca and diaParto just before saving. It is replaced by a fresh Vaca
     * only after a successful save on the yes path.
     */
    var vc = Vaca()


    /**
     * Overrides the default back handling and does not call super. Back therefore opens
     * IniciarAvaliacaoActivity for the same property instead of finishing this activity.
     */
    override fun onBackPressed() {
        val i = Intent (this@AddVacaActivity, IniciarAvaliacaoActivity::class.java)
        i.putExtra(IniciarAvaliacaoActivity.idKey, prop.id)
        startActivity(i)
    }
    override fun onMuda(result: Int) {
    }

    companion object {
        /**
         * onCreate reads this key with a default of 0, so a caller that leaves it out gets
         * property id 0.
         */
        val idKey = "Id" //Required for putExtras to chose property
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_vaca)
        dbHandler = DatabaseHandler (this)
        prop.id = intent.getIntExtra(idKey, 0)
        // cadastraVaca later asserts vc.idProp is non-null, so it must be copied from the property
        // here before any save.
        vc.idProp = prop.id

        //Switch that selects new cow or infertile cow:
        val s1 = findViewById<Switch>(R.id.switch2)
        // The listener also fires when code sets isChecked. The reset steps elsewhere that uncheck
        // the switches therefore run corrigeSwitch2 as well.
        s1.setOnCheckedChangeListener { buttonView, isChecked ->
            corrigeSwitch2(isChecked)
        }
        val s2 = findViewById<Switch>(R.id.switch3)
        // The same applies here. Programmatic unchecking of switch3, as in prox and cadastraVaca,
        // runs corrigeSwitch3(false) and restores the date button.
        s2.setOnCheckedChangeListener { buttonView, isChecked ->
            corrigeSwitch3(isChecked)
        }
    }

    //Alert dialog to open movimenta
    fun onButton4Clicked2(view: View) {
        val dlg = Movimenta()
        // Shows the Movimenta dialog fragment under the tag "movimenta". This activity implements
        // Movimenta.Mostra for its callback.
        dlg.show(supportFragmentManager, "movimenta")
    }

    //Wizard to clarify how to know cows Ecc
    fun onButton4Clicked(view: View) {
        val builder = AlertDialog.Builder(this@AddVacaActivity)
        builder.setTitle(R.string.exemplo)
        // Displays the bois layout as a reference guide. The close button has an empty handler, so
        // it only dismisses the dialog.
        builder.setView(R.layout.bois)
        builder.setPositiveButton(R.string.fechar){ _, _ ->
        }
        val d: AlertDialog = builder.create()
        d.show()
    }


    fun calendario (view: View){
        // Calendario para selecionar a data
        val cal = Calendar.getInstance() // to get the month, day, year
        val y = cal.get(Calendar.YEAR)
        val m = cal.get(Calendar.MONTH)
        val d = cal.get(Calendar.DAY_OF_MONTH)// data attual mostrada de inicio
        // The picker opens on today. The chosen date is written into the same Calendar and shown
        // on the diaParto button, which cadastraVaca later reads as the calving date.
        val dpd = DatePickerDialog(this,

                DatePickerDialog.OnDateSetListener { datepicker, year, month, day ->

                    //taking the data chosed:
                    cal.set(Calendar.YEAR, year)
                    // The picker's month is zero-based like Calendar.MONTH, so it is stored
                    // unchanged. SimpleDateFormat then prints it one-based and zero-padded.
                    cal.set(Calendar.MONTH, month)
                    cal.set(Calendar.DAY_OF_MONTH, day)

                    // This pattern must match the dd/MM/yyyy text that cadastraVaca stores and
                    // compares.
                    val df = SimpleDateFormat("dd/MM/yyyy", Locale.US)
                    findViewById<Button>(R.id.diaParto).text = df.format(cal.time).toString()
                }, y, m, d)

        //Restringindo o calendário
        dpd.datePicker.maxDate = cal.timeInMillis
        dpd.show()
    }



    /**
     * The twelve score buttons sit in three RadioGroups: radioGroup1 covers 1.0–2.5, radioGroup2
     * covers 2.75–3.75 and radioGroup3 covers 4.0–5.0. Each branch clears the other two groups, so
     * the three act as one choice. For example, tapping radioButton5 stores "3.25" and clears
     * groups 1 and 3. An unchecked event changes nothing.
     */
    fun onRadioButtonClicked(view: View) {
        if (view is RadioButton) {
            // Is the button now checked?
            val checked = view.isChecked

            // Check which radio button was clicked
            when (view.id) {
                R.id.radioButton ->
                    if (checked) {
                        vc.ecc = "1.5"
                        findViewById<RadioGroup>(R.id.radioGroup2).clearCheck()
                        findViewById<RadioGroup>(R.id.radioGroup3).clearCheck()
                    }
                R.id.radioButton1 ->
                    if (checked) {
                        vc.ecc = "1.0"
                        findViewById<RadioGroup>(R.id.radioGroup2).clearCheck()
                        findViewById<RadioGroup>(R.id.radioGroup3).clearCheck()
                    }
                R.id.radioButton2 ->
                    if (checked) {
                        vc.ecc = "2.0"
                        findViewById<RadioGroup>(R.id.radioGroup2).clearCheck()
                        findViewById<RadioGroup>(R.id.radioGroup3).clearCheck()
                    }
                R.id.radioButton3 ->
                    if (checked) {
                        vc.ecc = "2.5"
                        findViewById<RadioGroup>(R.id.radioGroup2).clearCheck()
                        findViewById<RadioGroup>(R.id.radioGroup3).clearCheck()
                    }
                R.id.radioButton4 ->
                    if (checked) {
                        vc.ecc = "3.0"
                        findViewById<RadioGroup>(R.id.radioGroup1).clearCheck()
                        findViewById<RadioGroup>(R.id.radioGroup3).clearCheck()
                    }
                R.id.radioButton5 ->
                    if (checked) {
                        vc.ecc = "3.25"
                        findViewById<RadioGroup>(R.id.radioGroup1).clearCheck()
                        findViewById<RadioGroup>(R.id.radioGroup3).clearCheck()
                    }
                R.id.radioButton6 ->
                    if (checked) {
                        vc.ecc = "3.5"
                        findViewById<RadioGroup>(R.id.radioGroup1).clearCheck()
                        findViewById<RadioGroup>(R.id.radioGroup3).clearCheck()
                    }
                R.id.radioButton7 ->
                    if (checked) {
                        vc.ecc = "3.75"
                        findViewById<RadioGroup>(R.id.radioGroup1).clearCheck()
                        findViewById<RadioGroup>(R.id.radioGroup3).clearCheck()
                    }
                R.id.radioButton8 ->
                    if (checked) {
                        vc.ecc = "4.0"
                        findViewById<RadioGroup>(R.id.radioGroup1).clearCheck()
                        findViewById<RadioGroup>(R.id.radioGroup2).clearCheck()
                    }
                R.id.radioButton9 ->
                    if (checked) {
                        vc.ecc = "4.5"
                        findViewById<RadioGroup>(R.id.radioGroup1).clearCheck()
                        findViewById<RadioGroup>(R.id.radioGroup2).clearCheck()
                    }
                R.id.radioButton10 ->
                    if (checked) {
                        vc.ecc = "5.0"
                        findViewById<RadioGroup>(R.id.radioGroup1).clearCheck()
                        findViewById<RadioGroup>(R.id.radioGroup2).clearCheck()
                    }
                R.id.radioButton11 ->
                    if (checked) {
                        vc.ecc = "2.25"
                        findViewById<RadioGroup>(R.id.radioGroup2).clearCheck()
                        findViewById<RadioGroup>(R.id.radioGroup3).clearCheck()
                    }
                R.id.radioButton12 ->
                    if (checked) {
                        vc.ecc = "2.75"
                        findViewById<RadioGroup>(R.id.radioGroup1).clearCheck()
                        findViewById<RadioGroup>(R.id.radioGroup3).clearCheck()
                    }
            }
        }
    }


    /**
     * The true branch blanks and disables the date button and unchecks switch3, so the two switch
     * options stay exclusive. The false branch re-enables the date button with its placeholder
     * text, which cadastraVaca treats as "no date chosen".
     */
    fun corrigeSwitch2(b: Boolean){
        if (b){
            findViewById<Button>(R.id.diaParto).setText("")
            findViewById<Button>(R.id.diaParto).setEnabled(false)
            findViewById<Switch>(R.id.switch3).isChecked=false
        }
        else{
            findViewById<Button>(R.id.diaParto).setEnabled(true)
            findViewById<Button>(R.id.diaParto).setText(applicationContext.getText(R.string.diaUltimoParto).toString())
            if(findViewById<Switch>(R.id.switch3).isChecked==false){
                findViewById<Switch>(R.id.switch3).isChecked=false
            }
        }
    }

    /**
     * Calls the same method as the switch2 listener, so corrigeSwitch2 must give the same result
     * when repeated with the same value.
     */
    fun onSwitch2Clicked(view: View) {
        // Is the toggle on?
        if (view is Switch) {
            val on = view.isChecked

            corrigeSwitch2(on)

        }
    }


    /**
     * When on, the date button is disabled and switch2 is forced off and locked. When off, both
     * are restored and the date button shows its placeholder again.
     */
    fun corrigeSwitch3(b: Boolean){
        if (b){
            findViewById<Button>(R.id.diaParto).setText("")
            findViewById<Button>(R.id.diaParto).setEnabled(false)
            findViewById<Switch>(R.id.switch2).isChecked=false
            findViewById<Switch>(R.id.switch2).isEnabled=false
        }
        else{
            findViewById<Button>(R.id.diaParto).setEnabled(true)
            findViewById<Button>(R.id.diaParto).setText(applicationContext.getText(R.string.diaUltimoParto).toString())
            findViewById<Switch>(R.id.switch2).isChecked=false
            findViewById<Switch>(R.id.switch2).isEnabled=true
        }
    }

    fun onSwitch3Clicked(view: View) {
        // Is the toggle on?
        if (view is Switch) {
            val on = view.isChecked

            corrigeSwitch3(on)

        }
    }



    /**
     * With switch3 on, no calving date is collected, so the user must confirm first. Yes proceeds
     * to cadastraVaca. No unchecks switch3 and re-enables switch2 and the date entry so the phase
     * can be given.
     */
    fun prox(view: View) {
        // Codigo pra nova avaliação
        if (findViewById<Switch>(R.id.switch3).isChecked){
            //é primeira fase, não marcou data de parto e talvez não queira identificar a fase
            val builder = AlertDialog.Builder(this@AddVacaActivity)
            builder.setTitle(R.string.app_name)
            builder.setMessage(R.string.semFase).setPositiveButton(R.string.sim){ _, _ ->
                //não proibe
                cadastraVaca(view)
            }.setNeutralButton(R.string.nao) { _, _ ->
                Toast.makeText(this,R.string.identifiqueFase,Toast.LENGTH_SHORT).show()
                // Unchecking fires the switch3 listener. The next three lines set the same state
                // again directly.
                findViewById<Switch>(R.id.switch3).isChecked=false
                findViewById<Switch>(R.id.switch2).isEnabled=true
                findViewById<Button>(R.id.diaParto).setText(applicationContext.getText(R.string.diaUltimoParto).toString())
                findViewById<Button>(R.id.diaParto).setEnabled(true)
            }
            val d: AlertDialog = builder.create()
            d.show()

        }
        else{
            //o usuário identificou a fase ou não precisava
            cadastraVaca(view)
        }

    }

    /**
     * Checks run in this order: identifier present, identifier not already stored for this
     * property, date chosen when the date button is enabled, score chosen. Each failure shows a
     * toast and returns before vc receives the identifier or date.
     */
    fun cadastraVaca(view: View){
        //Verificando o preenchimento do identificador da vaca:
        if (findViewById<EditText>(R.id.identifica).text.length==0){
            Toast.makeText(this,R.string.identifiqueVaca,Toast.LENGTH_SHORT).show()
            //Note that toast would appear right above the SOFT KEYBOARD lol
            findViewById<EditText>(R.id.identifica).requestFocus()
            // Forces the soft keyboard open on the refocused identifier field so the user can type
            // at once.
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            //Abrir o teclado com o campo selecionado:
            imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
            return
        }

        //verificar se a vaca já existe:
        if(dbHandler?.existeVaca(findViewById<EditText>(R.id.identifica).text.toString(), vc.idProp!!)!!){
            Toast.makeText(this,R.string.cowAlready,Toast.LENGTH_SHORT).show()
            //Note that toast would appear right above the SOFT KEYBOARD lol
            findViewById<EditText>(R.id.identifica).requestFocus()
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            //Abrir o teclado com o campo selecionado:
            imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
            return
        }


        // `!(isEnabled)==false` is true exactly when the date button is enabled. An enabled button
        // still showing the placeholder text means no date was picked. When either switch has
        // disabled it, no date is required.
        if (!(findViewById<Button>(R.id.diaParto).isEnabled)==false && (findViewById<Button>(R.id.diaParto).text.toString()==applicationContext.getText(R.string.diaUltimoParto).toString() )){
            Toast.makeText(this,R.string.identifiqueParto,Toast.LENGTH_SHORT).show()
            return
        }
        // vc.ecc is only set by onRadioButtonClicked, so this catches a form with no score picked.
        if (!(vc.ecc!=null) || vc.ecc!!.isEmpty()){
            Toast.makeText(this,R.string.identifiqueEscore,Toast.LENGTH_SHORT).show()
            return
        }

        if (!(findViewById<Button>(R.id.diaParto).isEnabled)==false && (findViewById<Button>(R.id.diaParto).text.toString()==applicationContext.getText(R.string.diaUltimoParto).toString() )){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if(   java.time.Period.between(LocalDate.parse(findViewById<Button>(R.id.diaParto).text.toString(),
                                DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                java.time.LocalDate.now()).isNegative){
                    Toast.makeText(this,R.string.dataDepois,Toast.LENGTH_SHORT).show()
                    return
                }

            }
        }

        //**************************
        ////Load the data in vaca:*-
        //**************************
        vc.idVaca = findViewById<EditText>(R.id.identifica).text.toString()//id da vaca
        // switch2 stores an empty date. switch3 stores the fixed value below. Otherwise the button
        // text, in dd/MM/yyyy as written by calendario, becomes the date.
        if(findViewById<Switch>(R.id.switch2).isChecked){
            //Maior que 3
            vc.diaParto = ""
        }
        else{
            if(findViewById<Switch>(R.id.switch3).isChecked){
                //Vaca nova, não sei nem quanto é o dia que ela nasceu
               vc.diaParto = "01/05/1992"
                //fica assim mesmo: pt_BR
                //valor padrão não varia no decorrer do tempo
            }
            else{
                //Se chegou aqui, ele marcou a data do último parto
                vc.diaParto = findViewById<Button>(R.id.diaParto).text.toString()
            }
        }



        //Desmarcando o Switches:
        findViewById<Switch>(R.id.switch2).isChecked=false
        // Resets the switches after vc is loaded, so the listeners restoring the date button
        // cannot change what is saved.
        findViewById<Switch>(R.id.switch2).isEnabled=true
        findViewById<Switch>(R.id.switch3).isEnabled=true
        findViewById<Button>(R.id.diaParto).setEnabled(true)
        //******************************************************
        //Jogar a vaca no banco de dados toda carregadinha **-|
        //******************************************************

        //Prepare builder:
        val builder2 = AlertDialog.Builder(this@AddVacaActivity)
        builder2.setTitle(R.string.vamosContinuar)
        builder2.setMessage(R.string.desejaAdd)
        builder2.setPositiveButton(R.string.sim){ _, _ ->
            //Fica na mesma tela para cadastrar outra vaca
            findViewById<EditText>(R.id.identifica).text.clear()//Limpa o édit texto para a próxima entrada
            // The form is cleared before addVaca runs. vc keeps its data either way and is
            // replaced only after a successful insert.
            findViewById<Button>(R.id.diaParto).setText(applicationContext.getText(R.string.diaUltimoParto).toString())
            findViewById<RadioGroup>(R.id.radioGroup1).clearCheck()
            findViewById<RadioGroup>(R.id.radioGroup2).clearCheck()
            findViewById<RadioGroup>(R.id.radioGroup3).clearCheck()
            findViewById<Switch>(R.id.switch3).isChecked=false
            // addVaca's result is cast to Boolean. Only on true is focus returned to the
            // identifier and a new Vaca made for the same property, ready for the next cow.
            if(dbHandler?.addVaca(vc) as Boolean){
                findViewById<EditText>(R.id.identifica).requestFocus()
                vc = Vaca()
                vc.idProp = prop.id
            }
            else{
                //do nothing algum erro deve ter acontecido...
            }
        }.setNeutralButton(R.string.nao){ _, _ ->

            //Vai pra tela para cadastrar a data do evento
            if(dbHandler?.addVaca(vc) as Boolean){
                // After a successful insert, the user returns to IniciarAvaliacaoActivity for the
                // same property.
                val i = Intent (this@AddVacaActivity, IniciarAvaliacaoActivity::class.java)
                i.putExtra(IniciarAvaliacaoActivity.idKey, prop.id)
                startActivity(i)
            }
            else{
                //do nothing algum erro deve ter acontecido...
            }

        }

        val d: AlertDialog = builder2.create()
        d.show()

    }



}
