/*
 * Models one cow for a milk-herd advisory screen, assigning it a category from its calving date
 * and judging its body-condition score against a target band for that category. Setting diaParto
 * fills classe as a side effect, using diaAvalSis as the reference date when it is filled and
 * today's date otherwise, so diaAvalSis must be assigned before diaParto. The advice methods then
 * branch on classe and parse ecc from text on each call. Every date-based rule goes through
 * calculaIdade, which counts days between a dd/MM/yyyy string and a year/month/day triple.
 */
package com.brasanix.maisleite

import java.util.Calendar

/**
 * Holds mutable state with no constructor logic, so each advice method depends on the order in
 * which the caller assigned the fields.
 */
class Vaca {
    var idProp:Int? = null
    var idVaca:String? = null
    /**
     * Category used by every advice method; the shown setter writes only 1, 2 or 3, and while it
     * is null every advice method returns its default.
     */
    var classe:Int? = null
    /**
     * Evaluation date as dd/MM/yyyy; the default "" makes the diaParto setter fall back to the
     * current date, but recomendado for classe 1 still slices it by fixed positions.
     */
    var diaAvalSis:String? = ""
    /**
     * Calving date as dd/MM/yyyy; assigning it recomputes classe, so a later change to diaAvalSis
     * alone leaves classe as it was.
     */
    var diaParto:String? = null
        get() = field
        set(value){
        // The null-safe check is true only for a non-null blank string; a null diaAvalSis goes to
        // the else branch, where diaAvalSis!! throws.
        if (diaAvalSis?.isBlank() == true) {
            // This exact date is stored unchanged and leaves classe as it was.
            if (value == "01/05/1992") {
                field = value
            }
            else if(value == "" || value == "25/05/1992"){
                // An empty input is normalized to this date and the cow is put in classe 3, so the
                // advice methods use their classe 3 bands.
                field = "25/05/1992"
                classe = 3
            }
            else {
                // A null value throws here, since only the two literal dates and "" are handled
                // before this point.
                val parto = value!!
                // Calendar.MONTH is zero-based, hence the +1 before handing the month to
                // calculaIdade, which expects 1–12.
                val idadeCur = Calendar.getInstance()
                val idadeClasseAtual = calculaIdade(idadeCur[Calendar.YEAR], (idadeCur[Calendar.MONTH] + 1), idadeCur[Calendar.DAY_OF_MONTH], parto)
                // Under 101 days since calving gives classe 1, otherwise classe 2; e.g. calving
                // 10/03/2023 counted to 20/05/2023 is 71 days, so classe 1.
                if (idadeClasseAtual < 101) {
                    classe = 1
                } else {
                    classe = 2
                }
                field = value
            }
        } else {
            // Same special-case handling as the blank branch, but the age below is measured to the
            // evaluation date rather than today.
            if (value == "01/05/1992") {
                field = value
            } else {
                if (value == "" || value == "25/05/1992"){
                    field = "25/05/1992"
                    classe = 3
                }
                else {
                    val parto = value
                    // Slices diaAvalSis by fixed positions, so it must be exactly dd/MM/yyyy with
                    // two-digit day and month or substring/toInt throws.
                    val idadeClasseMes = diaAvalSis!!.substring(3,5).toInt()
                    val idadeClasseAno = diaAvalSis!!.substring(6).toInt()
                    val idadeClasseDia = diaAvalSis!!.substring(0,2).toInt()
                    // A null value reaches here as the text "null", which has no third
                    // slash-separated part, so calculaIdade throws.
                    val idadeClasseAtual = calculaIdade(idadeClasseAno, idadeClasseMes, idadeClasseDia, parto.toString())
                    if (idadeClasseAtual < 101) {
                        classe = 1
                    } else {
                        classe = 2
                    }
                    field = value
                }
            }
        }
    }
    /**
     * Body-condition score kept as text; every read goes through ecc!!.toFloat(), so null throws
     * NullPointerException and non-numeric text throws NumberFormatException.
     */
    var ecc:String? = null

    /**
     * Returns true when ecc lies inside the closed target band for the current classe; classe 1
     * chooses its band by days from calving to the evaluation date.
     */
    fun recomendado():Boolean{
        when(classe){
            1 -> {
                // Both dates must be set here; the blank default of diaAvalSis fails at the
                // substring calls below.
                var parto = diaParto!!
                var diaAvaliacao = diaAvalSis!!
                val idadeClasseMes = diaAvaliacao.substring(3,5).toInt()
                val idadeClasseAno = diaAvaliacao.substring(6).toInt()
                val idadeClasseDia = diaAvaliacao.substring(0,2).toInt()
                val idadeClasseAtual = calculaIdade(idadeClasseAno, idadeClasseMes, idadeClasseDia, parto)

                // Fewer than 10 days after calving widens the upper limit to 3.5; from day 10 the
                // band is 2.50–3.0.
                if (idadeClasseAtual < 10){
                    // The non-short-circuit or evaluates both sides, so this is false exactly when
                    // ecc is in the closed band; e.g. 3.25 passes under 10 days but fails later.
                    if (!(ecc!!.toFloat() >= 2.50) or !(ecc!!.toFloat() <= 3.50)){
                        return false
                    }
                    else{
                        return true
                    }
                }
                else{
                    if (!(ecc!!.toFloat() >= 2.50) or !(ecc!!.toFloat() <= 3.0)){
                        return false
                    }
                    else{
                        return true
                    }
                }
            }
            // Classes 2 and 4 share the band 2.75–3.25, and classe 3 uses 3.0–3.5.
            2 -> {
                if (!(ecc!!.toFloat() >= 2.75) or !(ecc!!.toFloat() <= 3.25)){
                    return false
                }
                else{
                    return true
                }
            }
            3 -> {
                if (!(ecc!!.toFloat() >= 3.0) or !(ecc!!.toFloat() <= 3.5)){
                    return false
                }
                else{
                    return true
                }
            }
            4 -> {
                if (!(ecc!!.toFloat() >= 2.75) or !(ecc!!.toFloat() <= 3.25)){
                    return false
                }
                else{
                    return true
                }
            }
        }
        // Reached only for a classe outside 1–4, including null.
        return false
    }

    /**
     * True only when ecc is below the lower edge of the classe band; scores above the band or
     * inside it give false. Classe 1 always uses 2.50–3.0 here, without the age check.
     */
    fun recomendadoSeta():Boolean{
        when(classe) {
            1 -> {
                // Inside the outer branch ecc is outside the band, so the inner test only
                // separates below from above.
                if (!(ecc!!.toFloat() >= 2.50) or !(ecc!!.toFloat() <= 3.0)) {
                    if (ecc!!.toFloat() < 2.5) {
                        return true
                    }
                    else {
                        return false
                    }
                }
                else {
                    return false
                }
            }
            2 -> {
                if (!(ecc!!.toFloat() >= 2.75) or !(ecc!!.toFloat() <= 3.25)){
                    if (ecc!!.toFloat() < 2.75) {
                        return true
                    } else {
                        return false
                    }
                }
                else{
                    return false
                }
            }
            3 -> {
                if (!(ecc!!.toFloat() >= 3.0) or !(ecc!!.toFloat() <= 3.5)){
                    if (ecc!!.toFloat() < 3.0) {
                        return true
                    } else {
                        return false
                    }
                }
                else{
                    return false
                }
            }
            4 -> {
                if (!(ecc!!.toFloat() >= 2.75) or !(ecc!!.toFloat() <= 3.25)){
                    if (ecc!!.toFloat() < 2.75) {
                        return true
                    } else {
                        return false
                    }
                }
                else{
                    return false
                }
            }
        }
        return false
    }

    /**
     * Returns how far ecc lies outside the classe band times 50, as a positive number for both
     * sides; inside the band, or for an unknown classe, it is 0.0.
     */
    fun qtdPeso():Double{
        when(classe) {
            1 -> {
                if (!(ecc!!.toFloat() >= 2.50) or !(ecc!!.toFloat() <= 3.00)) {
                    if (ecc!!.toFloat() < 2.5) {
                        return (2.5 - ecc!!.toFloat()) * 50
                    }
                    else {
                        return (ecc!!.toFloat() - 3.00) * 50
                    }
                }
                else {
                    return 0.0
                }
            }
            2 -> {
                if (!(ecc!!.toFloat() >= 2.75) or !(ecc!!.toFloat() <= 3.25)) {
                    if (ecc!!.toFloat() < 2.75) {
                        return (2.75 - ecc!!.toFloat()) * 50
                    }
                    else {
                        return (ecc!!.toFloat() - 3.25) * 50
                    }
                }
                else {
                    return 0.0
                }
            }
            3 -> {
                if (!(ecc!!.toFloat() >= 3.0) or !(ecc!!.toFloat() <= 3.5)) {
                    if (ecc!!.toFloat() < 3.0) {
                        return (3.0 - ecc!!.toFloat()) * 50
                    }
                    else {
                        return (ecc!!.toFloat() - 3.5) * 50
                    }
                }
                else {
                    return 0.0
                }
            }
            4 -> {
                if (!(ecc!!.toFloat() >= 2.75) or !(ecc!!.toFloat() <= 3.25)) {
                    if (ecc!!.toFloat() < 2.75) {
                        return (2.75 - ecc!!.toFloat()) * 50
                    }
                    else {
                        return (ecc!!.toFloat() - 3.25) * 50
                    }
                }
                else {
                    return 0.0
                }
            }

        }
        // Fallback for a classe outside 1–4, matching the in-band result.
        return 0.0
    }

    // Days elapsed from the date in valor (dd/MM/yyyy) up to the date y/m/d
    fun calculaIdade(y:Int,m:Int,d:Int,valor:String):Int {
        // valor is split on "/" as day, month, year, so any text without three numeric parts
        // throws here.
        val data = valor.split("/")
        var anoData = data[2].toInt()
        var mesData = data[1].toInt()
        var diaData = data[0].toInt()

        // Within one calendar year, the days left in the start month plus whole months between
        // plus d give the count.
        if (y-anoData==0){
            if (m==mesData){
                // Same month: plain day difference; e.g. from the 5th to the 20th gives 15.
                return d-diaData
            }
            else{
                var daysTillNow : Int
                var isLeapYear :Boolean
                // Leap-year rule (divisible by 400, or by 4 but not by 100) is applied to y, the
                // end year, which is also the start year in this branch.
                if (y%400==0 || (y%4==0 && y%100!=0)) {
                    if (data[1].toInt()==2) {
                        daysTillNow = 29-diaData
                    }
                    else{
                        if (data[1].toInt()==1 || data[1].toInt()==3 || data[1].toInt()==5 || data[1].toInt()==7 || data[1].toInt()==8 || data[1].toInt()==10){
                            daysTillNow = 31 - diaData
                        }
                        else {
                            daysTillNow = 30 - diaData
                        }
                    }
                    isLeapYear = true
                }
                else {
                    if (data[1].toInt()==2) {
                        daysTillNow = 28-diaData
                        isLeapYear = false
                    }
                    else{
                        if (data[1].toInt()==1 || data[1].toInt()==3 || data[1].toInt()==5 || data[1].toInt()==7 || data[1].toInt()==8 || data[1].toInt()==10){
                            daysTillNow = 31 - diaData
                            isLeapYear = false
                        }
                        else {
                            daysTillNow = 30 - diaData
                            isLeapYear = false
                        }
                    }

                }

                // Adds every full month strictly between the start and end months; the range is
                // empty when they are adjacent.
                for (i in (mesData+1)..m-1) {
                    if (isLeapYear) {
                        if (i == 2) {
                            daysTillNow = daysTillNow +29
                        } else {
                            if (i==1 || i==3 || i==5 || i== 7 || i==8 || i==10){
                                daysTillNow = daysTillNow +31
                            }
                            else {
                                daysTillNow = daysTillNow + 30
                            }
                        }
                    }
                    else{
                        if (i == 2) {
                            daysTillNow = daysTillNow + 28
                        } else {
                            if (i==1 || i==3 || i==5 || i== 7 || i==8 || i==10){
                                daysTillNow = daysTillNow +31
                            }
                            else {
                                daysTillNow = daysTillNow + 30
                            }
                        }
                    }
                }


                // Example: valor "10/03/2023" to 2023-05-20 is (31 - 10) + 30 for April + 20 = 71.
                return daysTillNow + d
            }
        }
        else {
            // Across years: days left in the start month, then the rest of the start year, every
            // full year between, the end year's months before m, and finally d.
            var daysTillNow = 0

            var firstYearCounted = false
            if (anoData<=y){
                var counter = 0
                for (i in anoData..y) {
                    if (i!=y) {
                        if (firstYearCounted) {
                            for (k in (1..12)) {
                                if (i % 400 == 0 || (i % 4 == 0 && i % 100 != 0)) {
                                    if (k == 2) {
                                        daysTillNow = daysTillNow + 29
                                    } else {
                                        if (k==1 || k==3 || k==5 || k== 7 || k==8 || k==10 || k==12){
                                            daysTillNow = daysTillNow +31
                                        }
                                        else {
                                            daysTillNow = daysTillNow + 30
                                        }
                                    }
                                } else {
                                    if (k == 2) {
                                        daysTillNow = daysTillNow + 28
                                    } else {
                                        if (k==1 || k==3 || k==5 || k== 7 || k==8 || k==10 || k==12){
                                            daysTillNow = daysTillNow +31
                                        }
                                        else {
                                            daysTillNow = daysTillNow + 30
                                        }
                                    }
                                }
                            }
                        } else {
                            // First year only: counter marks the start month, which contributes
                            // its remaining days, while later months of that year add their full
                            // lengths.
                            for (k in (mesData..12)) {
                                if (counter != 0) {
                                    if (i % 400 == 0 || (i % 4 == 0 && i % 100 != 0)) {
                                        if (k == 2) {
                                            daysTillNow = daysTillNow + 29
                                        } else {
                                            if (k==1 || k==3 || k==5 || k== 7 || k==8 || k==10 || k==12){
                                                daysTillNow = daysTillNow +31
                                            }
                                            else {
                                                daysTillNow = daysTillNow + 30
                                            }
                                        }
                                    } else {
                                        if (k == 2) {
                                            daysTillNow = daysTillNow + 28
                                        } else {
                                            if (k==1 || k==3 || k==5 || k== 7 || k==8 || k==10 || k==12){
                                                daysTillNow = daysTillNow +31
                                            }
                                            else {
                                                daysTillNow = daysTillNow + 30
                                            }
                                        }
                                    }
                                } else {
                                    // For the start month, daysTillNow is assigned rather than
                                    // added to, which is correct because nothing has accumulated
                                    // yet.
                                    if (i % 400 == 0 || (i % 4 == 0 && i % 100 != 0)) {
                                        if (k == 2) {
                                            daysTillNow = 29 - diaData
                                        } else {
                                            if (k==1 || k==3 || k==5 || k== 7 || k==8 || k==10 || k==12){
                                                daysTillNow = 31 - diaData
                                            }
                                            else {
                                                daysTillNow = 30 - diaData
                                            }
                                        }
                                    } else {
                                        if (k == 2) {
                                            daysTillNow = 28 - diaData
                                        } else {
                                            if (k==1 || k==3 || k==5 || k== 7 || k==8 || k==10 || k==12){
                                                daysTillNow = 31 - diaData
                                            }
                                            else {
                                                daysTillNow = 30 - diaData
                                            }
                                        }
                                    }
                                    counter = 1
                                }
                            }
                            // From now on, intermediate years take the full-year loop above.
                            firstYearCounted=true
                        }
                    }
                    else{
                        // End year: adds each full month before m using y's leap status; the range
                        // is empty for January.
                        for (l in (1..m-1)){
                            if (y%400 == 0 || (y%4 == 0 && y%100 != 0)) {
                                if (l == 2) {
                                    daysTillNow = daysTillNow + 29

                                } else {
                                    if (l==1 || l==3 || l==5 || l== 7 || l==8 || l==10){
                                        daysTillNow = daysTillNow +31
                                    }
                                    else {
                                        daysTillNow = daysTillNow + 30
                                    }
                                }
                            } else {
                                if (l == 2) {
                                    daysTillNow = daysTillNow + 28

                                } else {
                                    if (l==1 || l==3 || l==5 || l== 7 || l==8 || l==10){
                                        daysTillNow = daysTillNow +31
                                    }
                                    else {
                                        daysTillNow = daysTillNow + 30
                                    }
                                }
                            }
                        }
                    }

                }
            }
            // Example: valor "20/12/2022" to 2023-01-05 gives 31 - 20 = 11 for December, nothing
            // for 2023, plus 5, so 16.
            return daysTillNow + d
        }



}
    /**
     * True once at least 61 days have passed from calving to today; it uses the current date, not
     * diaAvalSis, and needs diaParto set.
     */
    fun recomendaPrenha():Boolean{
        var parto = diaParto!!
        val idadeActual = Calendar.getInstance()
        var idadeParto = calculaIdade(idadeActual[Calendar.YEAR], (idadeActual[Calendar.MONTH]+1), idadeActual[Calendar.DAY_OF_MONTH], parto)


        // Day 60 still returns false; day 61 is the first true.
        if (idadeParto < 61){
            return false
        }
        else{
            return true
        }
    }

    /**
     * Counts days from calving to today and returns true from 305 days on, except for classe 3,
     * which returns false before diaParto is read.
     */
    fun recomendaSeca():Boolean{
        if (classe == 3){
            return false
        }
        else{
            var parto = diaParto!!
            val idadeActual = Calendar.getInstance()
            var idadeParto = calculaIdade(idadeActual[Calendar.YEAR], (idadeActual[Calendar.MONTH]+1), idadeActual[Calendar.DAY_OF_MONTH], parto)

            // Uses the same day count as recomendaPrenha, so the two thresholds are on one scale.
            if (idadeParto < 305){
                return false
            }
            else{
                return true
            }
        }
    }

    /**
     * Returns 1 minus a penalty scaled from the gap between ecc and a classe reference value, so
     * scores closer to the reference come out nearer 1; an unknown or null classe returns 1.
     */
    fun nae():Float{
        var resposta:Float = 0f
        when(classe){
            1 -> {
                var parto = diaParto!!
                var idadeActual = Calendar.getInstance()
                // Unlike recomendado, the classe 1 age here runs to today's date, not to
                // diaAvalSis.
                var idadeAnimal = calculaIdade(idadeActual[Calendar.YEAR], (idadeActual[Calendar.MONTH]+1), idadeActual[Calendar.DAY_OF_MONTH], parto)

                // Under 10 days, scores strictly between 2.75 and 3.25 leave the penalty at 0,
                // giving 1.0; e.g. ecc 3.75 gives 0.5 / 2 = 0.25 and a result of 0.75.
                if (idadeAnimal < 10){
                    if (ecc!!.toFloat() >= 3.25f){
                        resposta = ((Math.abs (3.25f - ecc!!.toFloat()))) /2f
                    }
                    else if (ecc!!.toFloat() <= 2.75f){
                        resposta = ((Math.abs (2.75f - ecc!!.toFloat()))) /2
                    }
                }
                else{
                    // From day 10 on, the reference is 2.75 for any score, and the gap is divided
                    // by 2.25 instead of 2.
                    resposta = ((Math.abs (2.75f - ecc!!.toFloat()))) /2.25f
                }
            }
            2 -> {
                // Classes 2 and 4 measure from 3.0; e.g. ecc 2.5 gives 0.5 / 2 = 0.25 and a result
                // of 0.75.
                resposta = ((Math.abs (3.0f - ecc!!.toFloat()))) /2f
            }
            // Classe 3 measures from 3.25 at or above that score and from 3.0 below it, dividing
            // by 2.25 in both cases.
            3 -> {
                if (ecc!!.toFloat() >= 3.25) {
                    resposta = ((Math.abs (3.25f - ecc!!.toFloat()))) /2.25f
                }
                else{
                    resposta = ((Math.abs (3.0f - ecc!!.toFloat()))) /2.25f
                }
            }
            4 -> {
                resposta = ((Math.abs (3.0f - ecc!!.toFloat()))) /2f
            }
        }
        // There is no clamp, so a gap larger than the divisor makes the result negative.
        return (1-resposta)
    }
}
