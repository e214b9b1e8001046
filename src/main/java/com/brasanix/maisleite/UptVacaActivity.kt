/*
 * Edits one stored cow record of a property. onCreate loads the record from DatabaseHandler using
 * the two ids passed in the intent and fills the form: identifier field, calving-date button, two
 * switches and the radio buttons for vc.ecc. The date state is spread over three widgets that
 * corrigeSwitch2 and corrigeSwitch3 keep consistent, while onRadioButtonClicked keeps vc.ecc and
 * the three radio groups in step. Saving runs prox, then cadastra, which validates, writes the
 * form into vc and calls uptVaca; del calls deleteVaca, and each success returns to
 * IniciarAvaliacaoActivity with the property id.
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
import java.time.Period
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale

/**
 * Implements Movimenta.Mostra so the Movimenta dialog opened by onButton4Clicked can call back
 * into this activity through onMuda.
 */
class UptVacaActivity : AppCompatActivity(), Movimenta.Mostra {
    /**
     * Created in onCreate; every later use assumes onCreate has already run.
     */
    var dbHandler: DatabaseHandler? = null
    /**
     * Only its id is used here: it is read from the intent and handed back to
     * IniciarAvaliacaoActivity on every exit path.
     */
    var prop: Propriedade = Propriedade()
    /**
     * Working copy of the record, replaced in onCreate by the stored row. cadastra overwrites
     * idVaca and diaParto before saving, so the original id is taken again from the intent extra
     * when calling uptVaca.
     */
    var vc: Vaca = Vaca()

    companion object {
        // Intent extra keys. idKey carries the property id as an Int, and vacaKey carries the cow
        // id as a String.
        val idKey: String = "Id"
        val vacaKey: String = "idVaca"
    }
    /**
     * super is not called, so this activity is not finished; each back press starts a new
     * IniciarAvaliacaoActivity for the same property.
     */
    override fun onBackPressed() {
        val i = Intent(this, IniciarAvaliacaoActivity::class.java)
        i.putExtra(IniciarAvaliacaoActivity.idKey, prop.id)
        startActivity(i)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upt_vaca)
        this.dbHandler = DatabaseHandler(this)
        // getIntExtra falls back to 0 when the extra is absent.
        this.prop.id = this.intent.getIntExtra(idKey, 0)
        this.vc.idVaca = this.intent.getStringExtra(vacaKey)
        this.vc.idProp = this.prop.id
        // The id and property set above are used only for this lookup, because vc is then replaced
        // by the stored row. A missing vacaKey extra throws at the !!.
        this.vc = this.dbHandler!!.getVaca(this.vc.idVaca!!, this.vc.idProp!!)
        // "25/05/1992" and "01/05/1992" are stored in place of a real calving date
        if(this.vc.diaParto == "25/05/1992") {
            this.findViewById<Switch>(R.id.switch2Upt).isChecked = true
            this.findViewById<Button>(R.id.diaPartoUpt).text = ""
            this.findViewById<Button>(R.id.diaPartoUpt).isEnabled = false
        }else{
            // The second marker turns switch3 on and locks switch2 off with the date button
            // disabled, the same widget state that corrigeSwitch3(true) produces.
            if(this.vc.diaParto == "01/05/1992") {
                this.findViewById<Switch>(R.id.switch2Upt).isChecked = false
                this.findViewById<Switch>(R.id.switch3Upt).isChecked = true
                this.findViewById<Button>(R.id.diaPartoUpt).text = this.applicationContext.getText(R.string.diaUltimoParto).toString()
                this.findViewById<Button>(R.id.diaPartoUpt).isEnabled = false
                this.findViewById<Switch>(R.id.switch2Upt).isEnabled = false
            }else{
                // A real stored date is shown as the button text; calendario replaces it and
                // cadastra later saves whatever text the button holds.
                this.findViewById<Button>(R.id.diaPartoUpt).text = this.vc.diaParto
            }
        }
        // Prefilled with the loaded id; cadastra compares the edited text against vc.idVaca to
        // tell whether the cow is being renamed.
        this.findViewById<EditText>(R.id.identificaUpt).setText(this.vc.idVaca)
        // Matches the stored string exactly, so a value not listed here, or null, leaves every
        // radio button unchecked while vc.ecc keeps the stored value. The button ids are not in
        // value order; for example "3.25" checks radioButtonUpt5 and "2.25" checks
        // radioButtonUpt11.
        when(this.vc.ecc){
            "1.0"->this.findViewById<RadioButton>(R.id.radioButtonUpt1).isChecked = true
            "1.5"-> this.findViewById<RadioButton>(R.id.radioButtonUpt).isChecked = true
            "2.0"-> this.findViewById<RadioButton>(R.id.radioButtonUpt2).isChecked = true
            "2.5"-> this.findViewById<RadioButton>(R.id.radioButtonUpt3).isChecked = true
            "3.0"-> this.findViewById<RadioButton>(R.id.radioButtonUpt4).isChecked = true
            "3.5"-> this.findViewById<RadioButton>(R.id.radioButtonUpt6).isChecked = true
            "4.0"-> this.findViewById<RadioButton>(R.id.radioButtonUpt8).isChecked = true
            "4.5"-> this.findViewById<RadioButton>(R.id.radioButtonUpt9).isChecked = true
            "5.0"-> this.findViewById<RadioButton>(R.id.radioButtonUpt10).isChecked = true
            "2.25"-> this.findViewById<RadioButton>(R.id.radioButtonUpt11).isChecked = true
            "2.75"-> this.findViewById<RadioButton>(R.id.radioButtonUpt12).isChecked = true
            "3.25"-> this.findViewById<RadioButton>(R.id.radioButtonUpt5).isChecked = true
            "3.75"-> this.findViewById<RadioButton>(R.id.radioButtonUpt7).isChecked = true
        }

        // The listeners are attached only after the initial state is set, so the isChecked
        // assignments above do not run corrigeSwitch2 or corrigeSwitch3. From here on, any change
        // of checked state, including ones made in code, runs the matching handler; setting a
        // switch to the state it already has does not.
        this.findViewById<Switch>(R.id.switch2Upt).setOnCheckedChangeListener { _, isChecked ->
            this.corrigeSwitch2(isChecked)
        }
        this.findViewById<Switch>(R.id.switch3Upt).setOnCheckedChangeListener { _, isChecked ->
            this.corrigeSwitch3(isChecked)
        }
    }
    /**
     * Opens a date picker on today's date. maxDate is read from cal when the dialog is built,
     * before the callback changes cal, so no date after now can be picked. The chosen date is
     * written as the button text, for example 3 March 2020 becomes "03/03/2020", and that text is
     * what cadastra stores.
     */
    fun calendario(view: View) {
        val cal = Calendar.getInstance()
        val d = cal.get(Calendar.DAY_OF_MONTH)
        val m = cal.get(Calendar.MONTH)
        val y = cal.get(Calendar.YEAR)
        DatePickerDialog(this, DatePickerDialog.OnDateSetListener { _, year, month, day ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, month)
            cal.set(Calendar.DAY_OF_MONTH, day)
            this.findViewById<Button>(R.id.diaPartoUpt).text = SimpleDateFormat("dd/MM/yyyy", Locale.US).format(cal.time)
        }, y, m, d).apply { this.datePicker.maxDate = cal.timeInMillis }.show()
    }
    /**
     * Shows the Movimenta dialog fragment under the tag "movimenta".
     */
    fun onButton4Clicked(view: View) {
        val m = Movimenta()
        m.show(this.supportFragmentManager, "movimenta")
    }
    override fun onMuda(result: Int) {
    }
     /**
      * The thirteen choices sit in three RadioGroups, and a group only keeps one button checked
      * inside itself. Judging by which groups each button clears, group 1 holds 1.0 to 2.5, group
      * 2 holds 2.75 to 3.75 and group 3 holds 4.0 to 5.0. So every checked button stores its value
      * in vc.ecc and clears the other two groups. For example, radioButtonUpt4 stores "3.0" and
      * clears groups 1 and 3.
      */
     fun onRadioButtonClicked(view: View){
        if(view is RadioButton){
            val checked = view.isChecked
             // The checked guard in each branch ignores events for a button that is not checked.
             // Ids not listed here change nothing.
             when(view.id){
                R.id.radioButtonUpt1-> if(checked) {
                    this.vc.ecc = "1.0"
                    this.findViewById<RadioGroup>(R.id.radioGroup2Upt).clearCheck()
                    this.findViewById<RadioGroup>(R.id.radioGroup3Upt).clearCheck()
                }
                R.id.radioButtonUpt-> if(checked) {
                    this.vc.ecc = "1.5"
                    this.findViewById<RadioGroup>(R.id.radioGroup2Upt).clearCheck()
                    this.findViewById<RadioGroup>(R.id.radioGroup3Upt).clearCheck()
                }
                R.id.radioButtonUpt10-> if(checked) {
                    this.vc.ecc = "5.0"
                    this.findViewById<RadioGroup>(R.id.radioGroup1Upt).clearCheck()
                    this.findViewById<RadioGroup>(R.id.radioGroup2Upt).clearCheck()
                }
                R.id.radioButtonUpt11-> if(checked) {
                    this.vc.ecc = "2.25"
                    this.findViewById<RadioGroup>(R.id.radioGroup2Upt).clearCheck()
                    this.findViewById<RadioGroup>(R.id.radioGroup3Upt).clearCheck()
                }
                R.id.radioButtonUpt12-> if(checked) {
                    this.vc.ecc = "2.75"
                    this.findViewById<RadioGroup>(R.id.radioGroup1Upt).clearCheck()
                    this.findViewById<RadioGroup>(R.id.radioGroup3Upt).clearCheck()
                }
                R.id.radioButtonUpt2-> if(checked) {
                    this.vc.ecc = "2.0"
                        this.findViewById<RadioGroup>(R.id.radioGroup2Upt).clearCheck()
                        this.findViewById<RadioGroup>(R.id.radioGroup3Upt).clearCheck()
                }
                 R.id.radioButtonUpt3-> if(checked) {
                    this.vc.ecc = "2.5"
                     this.findViewById<RadioGroup>(R.id.radioGroup2Upt).clearCheck()
                     this.findViewById<RadioGroup>(R.id.radioGroup3Upt).clearCheck()
                 }
                 R.id.radioButtonUpt4-> if(checked) {
                    this.vc.ecc = "3.0"
                     this.findViewById<RadioGroup>(R.id.radioGroup1Upt).clearCheck()
                     this.findViewById<RadioGroup>(R.id.radioGroup3Upt).clearCheck()
                 }
                 R.id.radioButtonUpt5-> if(checked) {
                    this.vc.ecc = "3.25"
                     this.findViewById<RadioGroup>(R.id.radioGroup1Upt).clearCheck()
                     this.findViewById<RadioGroup>(R.id.radioGroup3Upt).clearCheck()
                 }
                 R.id.radioButtonUpt6-> if(checked) {
                    this.vc.ecc = "3.5"
                     this.findViewById<RadioGroup>(R.id.radioGroup1Upt).clearCheck()
                     this.findViewById<RadioGroup>(R.id.radioGroup3Upt).clearCheck()
                 }
                 R.id.radioButtonUpt7-> if(checked) {
                    this.vc.ecc = "3.75"
                     this.findViewById<RadioGroup>(R.id.radioGroup1Upt).clearCheck()
                     this.findViewById<RadioGroup>(R.id.radioGroup3Upt).clearCheck()
                 }
                 R.id.radioButtonUpt8-> if(checked) {
                    this.vc.ecc = "4.0"
                     this.findViewById<RadioGroup>(R.id.radioGroup1Upt).clearCheck()
                     this.findViewById<RadioGroup>(R.id.radioGroup2Upt).clearCheck()
                 }
                 R.id.radioButtonUpt9->if(checked) {
                    this.vc.ecc = "4.5"
                     this.findViewById<RadioGroup>(R.id.radioGroup1Upt).clearCheck()
                     this.findViewById<RadioGroup>(R.id.radioGroup2Upt).clearCheck()
                 }
            }
        }
    }
    /**
     * Switch on: the date button is blanked and disabled, and switch3 is forced off. Switch off:
     * the button is enabled again and shows the placeholder string when the stored date is one of
     * the two markers, otherwise the stored vc.diaParto. A date picked in this session is not
     * restored.
     */
    fun corrigeSwitch2(c: Boolean){
        if(c){
            this.findViewById<Button>(R.id.diaPartoUpt).text = ""
            this.findViewById<Button>(R.id.diaPartoUpt).isEnabled = false
            this.findViewById<Switch>(R.id.switch3Upt).isChecked = false
        }else{
            if(this.vc.diaParto == "25/05/1992" || this.vc.diaParto == "01/05/1992") this.findViewById<Button>(R.id.diaPartoUpt).text = this.applicationContext.getText(R.string.diaUltimoParto).toString() else this.findViewById<Button>(R.id.diaPartoUpt).text = this.vc.diaParto
            this.findViewById<Button>(R.id.diaPartoUpt).isEnabled = true
            if(!this.findViewById<Switch>(R.id.switch3Upt).isChecked)
            this.findViewById<Switch>(R.id.switch3Upt).isChecked = false
        }
    }
    /**
     * Routes a click on the switch to the same handler the change listener uses.
     */
    fun onSwitch2Clicked(view: View){
        if(view is Switch){
            this.corrigeSwitch2(view.isChecked)
        }
    }
    /**
     * Keeps switch3 and switch2 exclusive. Turning switch3 on blanks and disables the date button
     * and also unchecks and disables switch2. Turning it off enables both again and restores the
     * button text with the same rule as corrigeSwitch2.
     */
    fun corrigeSwitch3(c: Boolean){
        if(c){
            this.findViewById<Button>(R.id.diaPartoUpt).text = ""
            this.findViewById<Button>(R.id.diaPartoUpt).isEnabled = false
            this.findViewById<Switch>(R.id.switch2Upt).isChecked = false
            this.findViewById<Switch>(R.id.switch2Upt).isEnabled = false
        }else{
            this.findViewById<Button>(R.id.diaPartoUpt).isEnabled = true
            if(this.vc.diaParto == "25/05/1992" || this.vc.diaParto == "01/05/1992") this.findViewById<Button>(R.id.diaPartoUpt).text = this.applicationContext.getText(R.string.diaUltimoParto).toString() else this.findViewById<Button>(R.id.diaPartoUpt).text = this.vc.diaParto
            this.findViewById<Switch>(R.id.switch2Upt).isChecked = false
            this.findViewById<Switch>(R.id.switch2Upt).isEnabled = true
        }
    }
    fun onSwitch3Clicked(view: View){
        if(view is Switch){
            this.corrigeSwitch3(view.isChecked)
        }
    }
    /**
     * With switch3 on, the user must confirm before saving. "sim" goes straight to cadastra. "nao"
     * clears switch3, which runs corrigeSwitch3(false) through the listener. The placeholder text
     * is then set after that call, so it overwrites the stored date the handler restored, and
     * cadastra will ask for a date.
     */
    fun prox(view: View){
        if(this.findViewById<Switch>(R.id.switch3Upt).isChecked){
            val d = AlertDialog.Builder(this)
            d.setTitle(R.string.app_name)
            d.setMessage(R.string.semFase)
            d.setPositiveButton(R.string.sim) { _, _ ->
                this.cadastra(view)
            }
            d.setNeutralButton(R.string.nao) { _, _ ->
                Toast.makeText(this, R.string.identifiqueFase, Toast.LENGTH_SHORT).show()
                this.findViewById<Switch>(R.id.switch3Upt).isChecked = false
                this.findViewById<Switch>(R.id.switch2Upt).isEnabled = true
                this.findViewById<Button>(R.id.diaPartoUpt).text = this.applicationContext.getText(R.string.diaUltimoParto).toString()
                this.findViewById<Button>(R.id.diaPartoUpt).isEnabled = true
            }
            val a = d.create()
            a.show()
        }else{
            this.cadastra(view)
        }
    }
    /**
     * Checks run in a fixed order and stop at the first failure, each with a toast: empty
     * identifier, identifier taken by another cow of the same property, date button enabled but
     * still showing the placeholder, empty vc.ecc. Only when all pass is the form copied into vc
     * and saved.
     */
    fun cadastra(view: View){
        if(this.findViewById<EditText>(R.id.identificaUpt).text.isEmpty()){
            Toast.makeText(this, R.string.identifiqueVaca, Toast.LENGTH_SHORT).show()
            this.findViewById<EditText>(R.id.identificaUpt).requestFocus()
        }else{
            // The existence check runs only when the identifier was edited, so keeping the same id
            // does not clash with the cow's own row. On a clash the soft keyboard is forced open
            // on the identifier field.
            if(this.findViewById<EditText>(R.id.identificaUpt).text.toString() != this.vc.idVaca!! && this.dbHandler?.existeVaca(this.findViewById<EditText>(R.id.identificaUpt).text.toString(), this.vc.idProp!!)!!){
                Toast.makeText(this, R.string.cowAlready, Toast.LENGTH_SHORT).show()
                this.findViewById<EditText>(R.id.identificaUpt).requestFocus()
                val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
            }else {
                // The button is enabled only when neither switch is on, so a real date is required
                // here. When it is disabled, the date check is skipped and the branch further down
                // runs.
                if (this.findViewById<Button>(R.id.diaPartoUpt).isEnabled) {
                    if (this.findViewById<Button>(R.id.diaPartoUpt).text.toString() == this.applicationContext.getText(R.string.diaUltimoParto).toString()) Toast.makeText(this, R.string.identifiqueParto, Toast.LENGTH_SHORT).show()
                    else{
                        if (this.vc.ecc.isNullOrEmpty())
                            Toast.makeText(this, R.string.identifiqueEscore, Toast.LENGTH_SHORT).show()
                        else{
                            if(this.findViewById<Button>(R.id.diaPartoUpt).isEnabled && this.findViewById<Button>(R.id.diaPartoUpt).text.toString() == this.applicationContext.getText(R.string.diaUltimoParto).toString() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                                    if(Period.between(LocalDate.parse(this.findViewById<Button>(R.id.diaPartoUpt).text.toString(), DateTimeFormatter.ofPattern("dd/MM/yyyy")), LocalDate.now()).isNegative){
                                        Toast.makeText(this, R.string.dataDepois, Toast.LENGTH_SHORT).show()
                                    }else {
                                        this.vc.idVaca =
                                            this.findViewById<EditText>(R.id.identificaUpt).text.toString()
                                        if (this.findViewById<Switch>(R.id.switch2Upt).isChecked) this.vc.diaParto =
                                            "" else {
                                            if (this.findViewById<Switch>(R.id.switch3Upt).isChecked) this.vc.diaParto =
                                                "01/05/1992" else this.vc.diaParto =
                                                this.findViewById<Button>(R.id.diaPartoUpt).text.toString()
                                        }
                                        this.findViewById<Switch>(R.id.switch2Upt).isChecked = false
                                        this.findViewById<Switch>(R.id.switch3Upt).isChecked = false
                                        this.findViewById<Switch>(R.id.switch2Upt).isEnabled = true
                                        this.findViewById<Switch>(R.id.switch3Upt).isEnabled = true
                                        this.findViewById<Button>(R.id.diaPartoUpt).isEnabled = true
                                        if (this.dbHandler?.uptVaca(
                                                this.vc,
                                                this.intent.getStringExtra(vacaKey)
                                            ) as Boolean
                                        ) {
                                            val i =
                                                Intent(this, IniciarAvaliacaoActivity::class.java)
                                            i.putExtra(IniciarAvaliacaoActivity.idKey, this.prop.id)
                                            this.startActivity(i)
                                        }
                                    }
                            }else{
                                // diaParto is saved as "" when switch2 is on, as the "01/05/1992"
                                // marker when switch3 is on, and otherwise as the button text.
                                this.vc.idVaca = this.findViewById<EditText>(R.id.identificaUpt).text.toString()
                                if(this.findViewById<Switch>(R.id.switch2Upt).isChecked) this.vc.diaParto = "" else{
                                    if(this.findViewById<Switch>(R.id.switch3Upt).isChecked) this.vc.diaParto = "01/05/1992" else this.vc.diaParto = this.findViewById<Button>(R.id.diaPartoUpt).text.toString()
                                }
                                // The switches and the date button are reset before uptVaca runs,
                                // whatever its result. Changing a switch here also runs its
                                // listener handler.
                                this.findViewById<Switch>(R.id.switch2Upt).isChecked = false
                                this.findViewById<Switch>(R.id.switch3Upt).isChecked = false
                                this.findViewById<Switch>(R.id.switch2Upt).isEnabled = true
                                this.findViewById<Switch>(R.id.switch3Upt).isEnabled = true
                                this.findViewById<Button>(R.id.diaPartoUpt).isEnabled = true
                                // uptVaca receives the edited vc together with the id from the
                                // intent, so the stored row can be found even after a rename.
                                // Navigation happens only on true; on false the screen stays with
                                // no message.
                                if (this.dbHandler?.uptVaca(this.vc, this.intent.getStringExtra(vacaKey)) as Boolean) {
                                    val i = Intent(this, IniciarAvaliacaoActivity::class.java)
                                    i.putExtra(IniciarAvaliacaoActivity.idKey, this.prop.id)
                                    this.startActivity(i)
                                }
                            }
                        }
                    }
                }else{
                    // Reached when a switch disabled the date button, so only vc.ecc still has to
                    // be checked before saving.
                    if (this.vc.ecc.isNullOrEmpty())
                        Toast.makeText(this, R.string.identifiqueEscore, Toast.LENGTH_SHORT).show()
                    else{
                        if(this.findViewById<Button>(R.id.diaPartoUpt).isEnabled && this.findViewById<Button>(R.id.diaPartoUpt).text.toString() == this.applicationContext.getText(R.string.diaUltimoParto).toString() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                                if(Period.between(LocalDate.parse(this.findViewById<Button>(R.id.diaPartoUpt).text.toString(), DateTimeFormatter.ofPattern("dd/MM/yyyy")), LocalDate.now()).isNegative){
                                    Toast.makeText(this, R.string.dataDepois, Toast.LENGTH_SHORT).show()
                                }else {
                                    this.vc.idVaca =
                                        this.findViewById<EditText>(R.id.identificaUpt).text.toString()
                                    if (this.findViewById<Switch>(R.id.switch2Upt).isChecked) this.vc.diaParto =
                                        "" else {
                                        if (this.findViewById<Switch>(R.id.switch3Upt).isChecked) this.vc.diaParto =
                                            "01/05/1992" else this.vc.diaParto =
                                            this.findViewById<Button>(R.id.diaPartoUpt).text.toString()
                                    }
                                    this.findViewById<Switch>(R.id.switch2Upt).isChecked = false
                                    this.findViewById<Switch>(R.id.switch3Upt).isChecked = false
                                    this.findViewById<Switch>(R.id.switch2Upt).isEnabled = true
                                    this.findViewById<Switch>(R.id.switch3Upt).isEnabled = true
                                    this.findViewById<Button>(R.id.diaPartoUpt).isEnabled = true
                                    if (this.dbHandler?.uptVaca(
                                            this.vc,
                                            this.intent.getStringExtra(vacaKey)
                                        ) as Boolean
                                    ) {
                                        val i =
                                            Intent(this@UptVacaActivity, IniciarAvaliacaoActivity::class.java)
                                        i.putExtra(IniciarAvaliacaoActivity.idKey, this.prop.id)
                                        this.startActivity(i)
                                    }
                                }
                        }else{
                            // Same save sequence as the enabled-button path. Here a switch is
                            // normally on, so diaParto becomes "" or the "01/05/1992" marker.
                            this.vc.idVaca = this.findViewById<EditText>(R.id.identificaUpt).text.toString()
                            if(this.findViewById<Switch>(R.id.switch2Upt).isChecked) this.vc.diaParto = "" else{
                                if(this.findViewById<Switch>(R.id.switch3Upt).isChecked) this.vc.diaParto = "01/05/1992" else this.vc.diaParto = this.findViewById<Button>(R.id.diaPartoUpt).text.toString()
                            }
                            this.findViewById<Switch>(R.id.switch2Upt).isChecked = false
                            this.findViewById<Switch>(R.id.switch3Upt).isChecked = false
                            this.findViewById<Switch>(R.id.switch2Upt).isEnabled = true
                            this.findViewById<Switch>(R.id.switch3Upt).isEnabled = true
                            this.findViewById<Button>(R.id.diaPartoUpt).isEnabled = true
                            if (this.dbHandler?.uptVaca(this.vc, this.intent.getStringExtra(vacaKey)) as Boolean) {
                                val i = Intent(this@UptVacaActivity, IniciarAvaliacaoActivity::class.java)
                                i.putExtra(IniciarAvaliacaoActivity.idKey, this.prop.id)
                                this.startActivity(i)
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Asks for confirmation before deleting. "sim" passes the whole vc to deleteVaca and returns
     * to IniciarAvaliacaoActivity only when it reports true. "nao" just closes the dialog.
     */
    fun del(view: View){
        val d = AlertDialog.Builder(this)
        d.setTitle(R.string.cuidado)
        d.setMessage(R.string.desejaEliminar)
        d.setPositiveButton(R.string.sim) { _, _ ->
            if(this.dbHandler?.deleteVaca(this.vc) as Boolean) {
                val i = Intent(this@UptVacaActivity, IniciarAvaliacaoActivity::class.java)
                i.putExtra(IniciarAvaliacaoActivity.idKey, this.prop.id)
                this.startActivity(i)
            }
        }
        d.setNeutralButton(R.string.nao) { _, _ -> }
        val a = d.create()
        a.show()
    }
}
