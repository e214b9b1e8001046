// Stand-in for the Kotlin Android Extensions synthetic view properties of layout
// activity_controle_prop, whose compiler plugin no longer runs: each property is findViewById of
// the view with the same id.
package kotlinx.android.synthetic.main.activity_controle_prop

import android.app.Activity
import android.widget.TextView
import com.brasanix.maisleite.R

val Activity.nome: TextView get() = findViewById(R.id.nome)
