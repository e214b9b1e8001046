/*
 * Shows a dialog where a slider picks a body condition score, and reports each slider move to the
 * hosting activity through the Mostra callback. onCreateDialog inflates the layout, keeps the
 * slider, label and image in the fields, and attaches a listener. On each progress change the
 * listener first calls onMuda with the raw step, then swaps the picture and label. The host
 * activity must implement Mostra, because the listener casts it on every change.
 */
package com.brasanix.maisleite

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

class Movimenta : DialogFragment() {

    /**
     * These three views are null until onCreateDialog runs, and the listener reaches them through
     * them.
     */
    var seek : SeekBar? = null
    var eccT : TextView ? = null
    var imag : ImageView ? = null

    /**
     * Callback the host activity implements to get the raw slider step (0, 1, 2 …), not the
     * converted score.
     */
    interface Mostra{
        fun onMuda(result : Int)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
       }



    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the Builder class for convenient dialog construction
        val view : View = activity!!.layoutInflater.inflate(R.layout.exemplo_vacas,null)
        seek = view.findViewById<SeekBar>(R.id.seekBar1)
        eccT = view.findViewById<TextView>(R.id.eccTransform)
        imag = view.findViewById<ImageView>(R.id.imageView11)
        // Starts the label at the score for step 0, since no change event fires before the user
        // moves the slider.
        eccT!!.text = context!!.getText(R.string.condicaoCorporal).toString()+" = 1"
        val builder  = AlertDialog.Builder(activity)
        builder.setView(view)
        seek!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // A host activity that does not implement Mostra makes this cast throw on the
                // first slider move.
                var m : Mostra = activity as Mostra
                m.onMuda(progress)
                // Each step is half a score point above 1, so score = 1 + progress / 2; for
                // example progress 3 gives 2.5. Steps outside 0–8 leave the image and text as they
                // were.
                when(progress){
                    0 ->{
                        imag!!.setImageResource(R.drawable.ecc1m)
                        eccT!!.text = context!!.getText(R.string.condicaoCorporal).toString()+" = 1"
                    }
                    1->{
                        imag!!.setImageResource(R.drawable.ecc15m)
                        eccT!!.text = context!!.getText(R.string.condicaoCorporal).toString()+" = 1.5"
                    }
                    2->{
                        imag!!.setImageResource(R.drawable.ecc2m)
                        eccT!!.text = context!!.getText(R.string.condicaoCorporal).toString()+" = 2"
                    }
                    3->{
                        imag!!.setImageResource(R.drawable.ecc25m)
                        eccT!!.text = context!!.getText(R.string.condicaoCorporal).toString()+" = 2.5"
                    }
                    4->{
                        imag!!.setImageResource(R.drawable.ecc3)
                        eccT!!.text = context!!.getText(R.string.condicaoCorporal).toString()+" = 3"
                    }
                    5->{
                        imag!!.setImageResource(R.drawable.ecc35m)
                        eccT!!.text = context!!.getText(R.string.condicaoCorporal).toString()+" = 3.5"
                    }
                    6->{
                        imag!!.setImageResource(R.drawable.ecc4m)
                        eccT!!.text = context!!.getText(R.string.condicaoCorporal).toString()+" = 4"
                    }
                    7->{
                        imag!!.setImageResource(R.drawable.ecc45m)
                        eccT!!.text = context!!.getText(R.string.condicaoCorporal).toString()+" = 4.5"
                    }
                    8->{
                        imag!!.setImageResource(R.drawable.ecc5mn)
                        eccT!!.text = context!!.getText(R.string.condicaoCorporal).toString()+" = 5"
                    }
                }

            }

        })

            // The empty handler gives a close button; the AlertDialog dismisses itself after the
            // click.
            builder.setPositiveButton(R.string.fechar){
            dialog, id ->
        }
        // Create the AlertDialog object and return it
        return builder.create()
    }

}
