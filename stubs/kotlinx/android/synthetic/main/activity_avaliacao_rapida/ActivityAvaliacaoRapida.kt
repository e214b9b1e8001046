// Stand-in for the Kotlin Android Extensions synthetic view properties of layout
// activity_avaliacao_rapida, whose compiler plugin no longer runs: each property is findViewById
// of the view with the same id.
package kotlinx.android.synthetic.main.activity_avaliacao_rapida

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.brasanix.maisleite.R

val Activity.qtdSecas: EditText get() = findViewById(R.id.qtdSecas)
val Activity.qtdMenos: EditText get() = findViewById(R.id.qtdMenos)
val Activity.qtdMais: EditText get() = findViewById(R.id.qtdMais)
val Activity.resultadoRapido: TextView get() = findViewById(R.id.resultadoRapido)
