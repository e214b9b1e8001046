/*
 * Holds one evaluation: the id is the creation time in milliseconds and diaAvaliacao is today's
 * date as dd/MM/yyyy, while the cows, group data and totals start empty or null.
 */
package com.brasanix.maisleite

import java.text.SimpleDateFormat
import java.util.Date

class Avaliacao{
    var id: String = System.currentTimeMillis().toString()
    var diaAvaliacao: String = hoje()
    var idProp: Int? = null
    var vacas: MutableList<Vaca> = arrayListOf()
    var gVacas: Vacas = Vacas()
    var gER: String? = null
    var gECC: String? = null
    var somaNaePos: String? = null
    var somaNaeGeral: String? = null
    var qtdLeite: Float? = null
    var somaNaePre: String? = null
    var somaNaeSeca: String? = null
    var anotacao: String? = null
    fun hoje(): String {
        val df = SimpleDateFormat("dd/MM/yyyy")
        val date = Date()
        return df.format(date)
    }
}
