/*
 * Stores dairy property records, herd evaluations and per-cow calving data in a local SQLite
 * database through one SQLiteOpenHelper subclass. onCreate builds four tables, and onUpgrade adds
 * any missing evaluation columns and then recomputes each stored evaluation's averages from its
 * saved cow rows. addAvaliacao writes one cow row per animal plus an evaluation summary, and the
 * getters read rows back into Propriedade, Avaliacao and Vaca objects. Dates move between the
 * dd/MM/yyyy text held by those objects and the yyyy-MM-dd text kept in the tables. Each data
 * method opens the writable database itself and closes it before a normal return, so callers need
 * no setup and no connection stays open between calls.
 */
package com.brasanix.maisleite

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * The helper runs onCreate for a fresh database and onUpgrade when the stored version is below
 * DB_VERSION; the data methods below are called directly by the rest of the app.
 */
class DatabaseHandler(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
    /**
     * Creates all four tables at once; the evaluation and cow tables have no foreign keys, so
     * links between them exist only through matching id strings.
     */
    override fun onCreate(db: SQLiteDatabase) {
        val CREATE_TABLE1 = "CREATE TABLE " + TABLE_NAME + " (" +
                ID + " INTEGER PRIMARY KEY autoincrement, " +
                NOME + " TEXT, " +
                PROPRIEDADE + " TEXT, " +
                LATITUDE + " TEXT, " +
                LONGITUDE + " TEXT)"
        // Evaluation rows are keyed by a TEXT id that the caller supplies, so inserting an id that
        // already exists makes insert return -1 instead of adding a row.
        val CREATE_TABLE2 = "CREATE TABLE " + TABLE_NAME2 + " (" +
                ID + " TEXT PRIMARY KEY, " +
                DIAAVALIACAO + " DATE, " +
                GECC + " TEXT,  " +
                GER + " TEXT, " +
                PREPARTOADEQ + " INTEGER, " +
                PREPARTOINAD + " INTEGER, " +
                POSPARTOADEQ + " INTEGER, " +
                POSPARTOINAD + " INTEGER, " +
                SECASADEQ + " INTEGER, " +
                SECASINAD + " INTEGER, " +
                NAEPRE + " REAL, " +
                NAEPOS + " REAL, " +
                NAESECA + " REAL, " +
                NAEGERAL + " REAL, " +
                PRODUCAOLEITE + " REAL, " +
                ANOTACAO + " TEXT, " +
                IDPROP + " INTEGER)"

        // One row per cow per evaluation, tied to its evaluation only through idAvaliacao; with no
        // key, the same cow can appear more than once for an evaluation.
        val CREATE_TABLE3 = "CREATE TABLE " + TABLE_NAME3 + " (" +
                IDVACA + " TEXT, " +
                IDAVALIACAO + " TEXT, " +
                DIAPARTO + " DATE, " +
                ECC + " TEXT)"

        // Lifetime cow records per property share the cow column names with the per-evaluation
        // table but carry idPropriedade instead of an evaluation id.
        val CREATE_TABLE4 = "CREATE TABLE " + TABLE_NAME4 + " (" +
                IDVACA + " TEXT, " +
                IDPROP + " INTEGER, " +
                DIAPARTO + " DATE, " +
                ECC + " TEXT)"


        db.execSQL(CREATE_TABLE1)
        db.execSQL(CREATE_TABLE2)
        db.execSQL(CREATE_TABLE3)
        db.execSQL(CREATE_TABLE4)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

        // Pega os nomes das colunas da tabela
        val cursor = db.rawQuery("PRAGMA table_info(" + TABLE_NAME2 + ")", null)
        val columnNames = ArrayList<String>()
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val columnName = cursor.getString(cursor.getColumnIndex("name"))
                columnNames.add(columnName)
            } while (cursor.moveToNext())
        }
        cursor?.close()


        // valida se cada coluna existe, senao faz o alter table
        if (!columnNames.contains("producaoLeite")) {
            db.execSQL(UPT1)
        }

        // Each check compares against a literal that must stay equal to the matching companion
        // constant and UPT statement; renaming one without the others would make the ALTER run
        // again and fail on a duplicate column.
        if (!columnNames.contains("naeSomaPre")) {
            db.execSQL(UPT2)
        }
        if (!columnNames.contains("naeSomaPos")) {
            db.execSQL(UPT3)
        }
        if (!columnNames.contains("naeSomaSeca")) {
            db.execSQL(UPT4)
        }
        if (!columnNames.contains("naeSomaGeral")) {
            db.execSQL(UPT5)
        }
        if (!columnNames.contains("anotacao")) {
            db.execSQL(UPT6)
        }


        // Buscando todas as avaliacoes para o recalculo dos dados dentro do NAE
        // para depois buscar as vacas atraves do id da avaliacao e recalcular o nae
        var vacas: Vacas
        var vc: Vaca? = null

        // Avaliacao
        var avaliacao: Avaliacao? = null
        // lista de avaliacao
        var avaliacao_lista: ArrayList<Avaliacao> = ArrayList<Avaliacao>()
        var cursorA: Cursor? = null

        // foreach nas vacas
        var cursorV: Cursor? = null

        // This query runs after the ALTERs, so every column exists. Only id, the date and the
        // counts are read, because the NAE columns may still be NULL here.
        cursorA = db.rawQuery("SELECT * FROM " + TABLE_NAME2, null)

        // The evaluations are loaded into a list and the cursor is closed before the
        // per-evaluation queries start, so only one cursor is open at a time.
        if (cursorA != null) {
            // lista de avaliacao
            if (cursorA != null && cursorA.moveToFirst()) {
                do {
                    // Preenche o objeto avaliacao
                    avaliacao = Avaliacao()

                    avaliacao.id = cursorA.getString(cursorA.getColumnIndex(ID))
                    avaliacao.diaAvaliacao = cursorA.getString(cursorA.getColumnIndex(DIAAVALIACAO))
                    // The six counts are parsed from text, so a NULL count column would throw here
                    // and abort the upgrade.
                    avaliacao.gVacas.prepartoAdeq = Integer.parseInt(cursorA.getString(cursorA.getColumnIndex(
                            PREPARTOADEQ)))
                    avaliacao.gVacas.prepartoInad = Integer.parseInt(cursorA.getString(cursorA.getColumnIndex(
                            PREPARTOINAD)))
                    avaliacao.gVacas.pospartoAdeq = Integer.parseInt(cursorA.getString(cursorA.getColumnIndex(
                            POSPARTOADEQ)))
                    avaliacao.gVacas.pospartoInad = Integer.parseInt(cursorA.getString(cursorA.getColumnIndex(
                            POSPARTOINAD)))
                    avaliacao.gVacas.secasAdeq = Integer.parseInt(cursorA.getString(cursorA.getColumnIndex(
                            SECASADEQ)))
                    avaliacao.gVacas.secasInad = Integer.parseInt(cursorA.getString(cursorA.getColumnIndex(
                            SECASINAD)))

                    avaliacao_lista.add(avaliacao)
                } while (cursorA.moveToNext())
            }
            cursorA.close()

            // A fresh Vacas per evaluation keeps the sums of one evaluation from leaking into the
            // next.
            for (A in avaliacao_lista) {
                vacas = Vacas()
                // Pega vaca a vaca e atualiza dados das propriedades
                cursorV = db.rawQuery("SELECT * FROM " + TABLE_NAME3 + " where " +
                        IDAVALIACAO + " = " + A.id, null)
                if (cursorV != null && cursorV.moveToFirst()) {
                    do {
                        vc = Vaca()
                        vc.idVaca = cursorV.getString(cursorV.getColumnIndex(IDVACA))
                        // Stored calving dates are yyyy-MM-dd; they are reformatted to dd/MM/yyyy
                        // because Vaca holds dates in that form, as getAvaliacao also does.
                        var formatoDiaParto = SimpleDateFormat("yyyy-MM-dd")
                        val date = formatoDiaParto.parse(cursorV.getString(cursorV.getColumnIndex(DIAPARTO)))
                        formatoDiaParto = SimpleDateFormat("dd/MM/yyyy")
                        val dateString = formatoDiaParto.format(date)
                        // As in getAvaliacao, the evaluation day (dd/MM/yyyy) goes in before diaParto.
                        vc.diaAvalSis = formatoDiaParto.format(SimpleDateFormat("yyyy-MM-dd").parse(A.diaAvaliacao))
                        vc.diaParto = dateString
                        vc.ecc = cursorV.getString(cursorV.getColumnIndex(ECC))

                        // Alimenta dados do obj vacas
                        when (vc.classe) {
                            // Class 1 feeds the pre-calving sum, classes 2 and 4 the post-calving
                            // sum and class 3 the dry sum; no counts are changed here, because the
                            // counts are taken from the stored columns further down.
                            1 -> if (vc.recomendado()) {
                                vacas.naeSomaPre = vacas.naeSomaPre + vc.nae()
                            } else {
                                vacas.naeSomaPre = vacas.naeSomaPre + vc.nae()
                            }
                            2 -> if (vc.recomendado()) {
                                vacas.naeSomaPos = vacas.naeSomaPos + vc.nae()
                            } else {
                                vacas.naeSomaPos = vacas.naeSomaPos + vc.nae()
                            }
                            3 -> if (vc.recomendado()) {
                                vacas.naeSomaSeca = vacas.naeSomaSeca + vc.nae()
                            } else {
                                vacas.naeSomaSeca = vacas.naeSomaSeca + vc.nae()
                            }
                            4 -> if (vc.recomendado()) {
                                vacas.naeSomaPos = vacas.naeSomaPos + vc.nae()
                            } else {
                                vacas.naeSomaPos = vacas.naeSomaPos + vc.nae()
                            }
                        }

                    } while (cursorV.moveToNext())
                }
                cursorV?.close()

                // Aloca dados nas classes servem para calcular posteriormente o consumo do rebanho
                vacas.pospartoAdeq = A.gVacas.pospartoAdeq
                vacas.prepartoAdeq = A.gVacas.prepartoAdeq
                vacas.secasAdeq = A.gVacas.secasAdeq
                vacas.secasInad = A.gVacas.secasInad
                vacas.pospartoInad = A.gVacas.pospartoInad
                vacas.prepartoInad = A.gVacas.prepartoInad


                // Soma dos NAEs geral, pré, pos e seca
                vacas.naeSomaGeral = vacas.naeSomaGeral + (vacas.naeSomaSeca + vacas.naeSomaPre + vacas.naeSomaPos)

                // Each average is its sum divided by its group's count, and a zero sum is stored
                // as 0. Example: pre-calving sum 8.0 with prepartoAdeq 1 and prepartoInad 1 gives
                // 8.0 / 2 = 4.0.
                if (vacas.naeSomaGeral != 0f) {
                    vacas.naeSomaGeral = vacas.naeSomaGeral / vacas.totalVacasGeral()
                } else {
                    vacas.naeSomaGeral = 0f
                }
                if (vacas.naeSomaPre != 0f) {
                    vacas.naeSomaPre = vacas.naeSomaPre / (vacas.prepartoAdeq + vacas.prepartoInad)
                } else {
                    vacas.naeSomaPre = 0f
                }
                if (vacas.naeSomaPos != 0f) {
                    vacas.naeSomaPos = vacas.naeSomaPos / (vacas.pospartoAdeq + vacas.pospartoInad)
                } else {
                    vacas.naeSomaPos = 0f
                }

                // Same rule as above with the test reversed: a zero dry sum stays 0, otherwise it
                // is divided by secasAdeq + secasInad.
                if (vacas.naeSomaSeca == 0f) {
                    vacas.naeSomaSeca = 0f
                } else {
                    vacas.naeSomaSeca = vacas.naeSomaSeca / (vacas.secasAdeq + vacas.secasInad)
                }

                // The averages are kept as Float.toString text on the Avaliacao and then bound as
                // strings in the UPDATE below.
                A.somaNaeGeral = vacas.naeSomaGeral.toString()
                A.somaNaePre = vacas.naeSomaPre.toString()
                A.somaNaePos = vacas.naeSomaPos.toString()
                A.somaNaeSeca = vacas.naeSomaSeca.toString()
                // The index strings may carry a comma as the decimal separator; it becomes a dot, as
                // the readers expect.
                A.gECC = vacas.indiceEccTea(4).replace(",", ".")
                A.gER = vacas.indiceEr(4).replace(",", ".")


                // preenchendo os dados do registro
                val values = ContentValues()
                values.put(ID, A.id)
                values.put(NAEGERAL, A.somaNaeGeral)
                values.put(NAEPOS, A.somaNaePos)
                values.put(NAEPRE, A.somaNaePre)
                values.put(NAESECA, A.somaNaeSeca)


                // The recorded milk is kept; only a column just added (NULL) gets 0.0.
                val update = "update $TABLE_NAME2" +
                        " set $NAEGERAL = ?, $NAEPOS = ?, " +
                        "$NAEPRE = ?, $NAESECA = ?, " +
                        "$GECC = ?, $GER = ?, $PRODUCAOLEITE = ifnull($PRODUCAOLEITE, 0.0)" +
                        " where $ID = ?"

                // The seven bind arguments fill the seven ? placeholders in order: the four NAE
                // values, the two indices, then the id for the WHERE clause.
                db.execSQL(update, arrayOf(A.somaNaeGeral, A.somaNaePos, A.somaNaePre, A.somaNaeSeca, A.gECC, A.gER, A.id))

            }
        }
    }


    /**
     * Inserts only name and property text; returns true when SQLite accepted the row and false
     * when insert reported -1.
     */
    fun addPropriedade(prop: Propriedade): Boolean {
        //*** add propriedade -------------------------------------
        val db = this.writableDatabase

        val values = ContentValues()
        values.put(NOME, prop.nome)
        values.put(PROPRIEDADE, prop.propriedade)
        // ok to insert
        val id = db.insert(TABLE_NAME, null, values)
        // The new row id is written back into prop before the check, so on failure prop.id becomes
        // -1.
        prop.id = id.toInt()
        db.close()

        if (id == -1L) {
            return false
        } else {
            return true
        }

    }


    /**
     * Precondition: a row with this id must exist; with an empty cursor, moveToFirst fails and the
     * first getString throws.
     */
    fun getPropriedade(_id: Int): Propriedade {
        val prop = Propriedade()
        var cursor: Cursor? = null
        val db = this.writableDatabase
        cursor = db.rawQuery("SELECT  * FROM " + TABLE_NAME + " WHERE " + ID + " = " + _id, null)
        if (cursor != null) {
            cursor.moveToFirst()
        }
        // The id is read back as a string and parsed, so prop.id reflects what the table holds
        // rather than the argument.
        prop.id = Integer.parseInt(cursor!!.getString(cursor.getColumnIndex(ID)))
        prop.nome = cursor.getString(cursor.getColumnIndex(NOME))
        prop.propriedade = cursor.getString(cursor.getColumnIndex(PROPRIEDADE))
        cursor.close()
        db.close()
        return prop
    }

    /**
     * Looks a property up by exact name through a bound parameter; if several rows share the name,
     * only the first row returned is used, and an unknown name makes the reads throw.
     */
    fun getPropriedade(_nome: String): Propriedade {
        val prop = Propriedade()
        var cursor: Cursor? = null
        val db = this.writableDatabase
        cursor = db.rawQuery("SELECT  * FROM " + TABLE_NAME + " WHERE " + NOME + " = ?", arrayOf(_nome))
        if (cursor != null) {
            cursor.moveToFirst()
        }
        prop.id = Integer.parseInt(cursor!!.getString(cursor.getColumnIndex(ID)))
        prop.nome = cursor.getString(cursor.getColumnIndex(NOME))
        prop.propriedade = cursor.getString(cursor.getColumnIndex(PROPRIEDADE))
        cursor.close()
        db.close()
        return prop
    }


    //Gets
    fun getAvaliacao(_idAval: String): Avaliacao {
        // Builds one full evaluation, including its notes and cow list, from the summary row and
        // the matching cow rows. The id must exist, and the NAE and milk columns must be non-null
        // for parseFloat; addAvaliacao writes them and onUpgrade fills them in.
        var avaliacao = Avaliacao()
        var cursor: Cursor? = null
        // Preenche o objeto avaliacao
        val db = this.writableDatabase
        cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME2 + " WHERE " + ID + " = ?", arrayOf(_idAval))
        if (cursor != null) {
            cursor.moveToFirst()
        }
        avaliacao.id = cursor!!.getString(cursor.getColumnIndex(ID))
        avaliacao.gECC = cursor.getString(cursor.getColumnIndex(GECC))
        avaliacao.gER = cursor.getString(cursor.getColumnIndex(GER))
        avaliacao.diaAvaliacao = cursor.getString(cursor.getColumnIndex(DIAAVALIACAO))
        avaliacao.gVacas.prepartoAdeq = Integer.parseInt(cursor.getString(cursor.getColumnIndex(PREPARTOADEQ)))
        avaliacao.gVacas.prepartoInad = Integer.parseInt(cursor.getString(cursor.getColumnIndex(PREPARTOINAD)))
        avaliacao.gVacas.pospartoAdeq = Integer.parseInt(cursor.getString(cursor.getColumnIndex(POSPARTOADEQ)))
        avaliacao.gVacas.pospartoInad = Integer.parseInt(cursor.getString(cursor.getColumnIndex(POSPARTOINAD)))
        avaliacao.gVacas.secasAdeq = Integer.parseInt(cursor.getString(cursor.getColumnIndex(SECASADEQ)))
        avaliacao.gVacas.secasInad = Integer.parseInt(cursor.getString(cursor.getColumnIndex(SECASINAD)))

        avaliacao.gVacas.naeSomaPre = java.lang.Float.parseFloat(cursor.getString(cursor.getColumnIndex(NAEPRE)))
        avaliacao.gVacas.naeSomaPos = java.lang.Float.parseFloat(cursor.getString(cursor.getColumnIndex(NAEPOS)))
        avaliacao.gVacas.naeSomaSeca = java.lang.Float.parseFloat(cursor.getString(cursor.getColumnIndex(NAESECA)))
        avaliacao.gVacas.naeSomaGeral = java.lang.Float.parseFloat(cursor.getString(cursor.getColumnIndex(NAEGERAL)))
        avaliacao.qtdLeite = java.lang.Float.parseFloat(cursor.getString(cursor.getColumnIndex(PRODUCAOLEITE)))
        // The note may be NULL, for example when none was ever saved, and is then assigned as null
        // without parsing.
        avaliacao.anotacao = cursor.getString(cursor.getColumnIndex(ANOTACAO))
        avaliacao.idProp = Integer.parseInt(cursor.getString(cursor.getColumnIndex(IDPROP)))
        cursor.close()

        // iniciando a lista das vacas
        var vacas: MutableList<Vaca> = ArrayList<Vaca>()
        var vc: Vaca? = null
        var cursorV: Cursor? = null

        // Cows come back ordered by idVaca descending; since idVaca is TEXT the order is textual,
        // so "9" sorts before "10".
        cursorV = db!!.rawQuery("SELECT  * FROM " + TABLE_NAME3 + " where " +
                IDAVALIACAO + " = ? order by " + IDVACA + " DESC", arrayOf(_idAval))
        if (cursorV != null && cursorV.moveToFirst()) {
            do {
                vc = Vaca()
                vc.idVaca = cursorV.getString(cursorV.getColumnIndex(IDVACA))

                // converter data parto
                var formatoDiaParto = SimpleDateFormat("yyyy-MM-dd")
                val date = formatoDiaParto.parse(cursorV.getString(cursorV.getColumnIndex(DIAPARTO)))
                formatoDiaParto = SimpleDateFormat("dd/MM/yyyy")
                val dateString = formatoDiaParto.format(date)


                formatoDiaParto = SimpleDateFormat("yyyy-MM-dd")
                // diaAvalSis is filled from the evaluation date converted from stored yyyy-MM-dd
                // to dd/MM/yyyy, the same form addAvaliacao gives it.
                vc.diaAvalSis = SimpleDateFormat("dd/MM/yyyy").format(formatoDiaParto.parse(avaliacao.diaAvaliacao))
                vc.diaParto = dateString
                vc.ecc = cursorV.getString(cursorV.getColumnIndex(ECC))
                vacas.add(vc)
            } while (cursorV.moveToNext())
        }
        cursorV!!.close()

        // Alimenta o objeto avaliacao com a lista das vacas
        avaliacao.vacas = vacas

        // The database is closed only after both cursors are done, since the cow query reuses the
        // same handle.
        db.close()
        return avaliacao

    }

    // Lista de pecuaristas
    fun prop(): MutableList<Propriedade> {
        // Lists every property ordered by name descending; an empty table gives an empty list.
        val prop = ArrayList<Propriedade>()
        var cursor: Cursor? = null
        val db = this.writableDatabase
        cursor = db.rawQuery("SELECT  * FROM " + TABLE_NAME + " order by NOME DESC", null)
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val p = Propriedade()
                p.id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ID)))
                p.nome = cursor.getString(cursor.getColumnIndex(NOME))
                p.propriedade = cursor.getString(cursor.getColumnIndex(PROPRIEDADE))
                prop.add(p)
            } while (cursor.moveToNext())
        }
        cursor!!.close()
        db.close()
        return prop
    }

    // lista de avaliacao
    fun avaliacao(_idProp: Int): MutableList<Avaliacao> {
        // Loads the evaluation summaries of one property, newest first, without their cow lists or
        // notes.
        val avaliacao_lista = ArrayList<Avaliacao>()
        var avaliacao: Avaliacao? = null
        var cursor: Cursor? = null
        val db = this.writableDatabase

        // Sorting diaAvaliacao as yyyy-MM-dd text gives the same order as the calendar dates,
        // which is why dates are stored in that form.
        cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME2 + " where " +
                IDPROP + " = " + _idProp + " order by " + DIAAVALIACAO + " DESC", null)

        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Preenche o objeto avaliacao
                avaliacao = Avaliacao()
                avaliacao.id = cursor.getString(cursor.getColumnIndex(ID))
                avaliacao.diaAvaliacao = cursor.getString(cursor.getColumnIndex(DIAAVALIACAO))
                avaliacao.idProp = Integer.parseInt(cursor.getString(cursor.getColumnIndex(IDPROP)))
                avaliacao.gECC = cursor.getString(cursor.getColumnIndex(GECC))
                avaliacao.gER = cursor.getString(cursor.getColumnIndex(GER))
                avaliacao.gVacas.prepartoAdeq = Integer.parseInt(cursor.getString(cursor.getColumnIndex(PREPARTOADEQ)))
                avaliacao.gVacas.prepartoInad = Integer.parseInt(cursor.getString(cursor.getColumnIndex(PREPARTOINAD)))
                avaliacao.gVacas.pospartoAdeq = Integer.parseInt(cursor.getString(cursor.getColumnIndex(POSPARTOADEQ)))
                avaliacao.gVacas.pospartoInad = Integer.parseInt(cursor.getString(cursor.getColumnIndex(POSPARTOINAD)))
                avaliacao.gVacas.secasAdeq = Integer.parseInt(cursor.getString(cursor.getColumnIndex(SECASADEQ)))
                avaliacao.gVacas.secasInad = Integer.parseInt(cursor.getString(cursor.getColumnIndex(SECASINAD)))
                avaliacao.gVacas.naeSomaPre = java.lang.Float.parseFloat(cursor.getString(cursor.getColumnIndex(NAEPRE)))
                avaliacao.gVacas.naeSomaPos = java.lang.Float.parseFloat(cursor.getString(cursor.getColumnIndex(NAEPOS)))
                avaliacao.gVacas.naeSomaSeca = java.lang.Float.parseFloat(cursor.getString(cursor.getColumnIndex(NAESECA)))
                avaliacao.gVacas.naeSomaGeral = java.lang.Float.parseFloat(cursor.getString(cursor.getColumnIndex(NAEGERAL)))
                // producaoLeite must be non-null here as well, or parseFloat throws for that row.
                avaliacao.qtdLeite = java.lang.Float.parseFloat(cursor.getString(cursor.getColumnIndex(PRODUCAOLEITE)))
                avaliacao_lista.add(avaliacao)
            } while (cursor.moveToNext())
        }

        cursor!!.close()
        db.close()
        return avaliacao_lista
    }


    //Delete
    fun deletePropriedade(prop: Propriedade): Boolean {

        // Deletes in dependency order: each evaluation with its cow rows, then the property's
        // lifetime cows, then the property row. prop.id must be non-null, and each helper opens
        // and closes its own connection.
        var lista = avaliacao(prop.id!!)

        for (a in lista){
            deleteAvaliacao(a.id)
        }

        var vacas = vacas(prop.id!!)

        for(v in vacas){
            deleteVaca(v)
        }

        // The database is reopened here because the calls above closed it.
        val db = this.writableDatabase
        val id = db.delete(TABLE_NAME, ID + "=?", arrayOf(prop.id!!.toString()))
        db.close()
        if (id == -1) {
            return false
        } else {
            return true
        }
    }

    /**
     * Deletes the cow rows of the evaluation first, then the evaluation row. SQLiteDatabase.delete
     * returns the number of rows removed, so with 12 cow rows and the summary removed the result
     * is [12, 1], and if no summary row matched it is [12].
     */
    fun deleteAvaliacao(_id: String): Array<Long?> {
        var id1: Long? = null
        var id2: Long? = null
        val db = this.writableDatabase
        id1 = db.delete(TABLE_NAME3, IDAVALIACAO + "=?", arrayOf(_id)).toLong()
        if (id1 > -1) {
            id2 = db.delete(TABLE_NAME2, ID + "=?", arrayOf(_id)).toLong()
            if (id2 > 0) {
                db.close()
                return arrayOf(id1, id2)
            }
        }
        db.close()
        return arrayOf(id1)
    }

    /**
     * A null WHERE clause deletes every row of Propriedades; the evaluation and cow tables are
     * left as they are.
     */
    fun deleteTodas(): Boolean {
        val db = this.writableDatabase
        val id = db.delete(TABLE_NAME, null, null)
        db.close()
        return if (id == -1) {
            false
        } else {
            true
        }
    }

    /**
     * Counts the cows of one evaluation whose calving is at most 90 whole days before the
     * evaluation date and whose ecc compares >= 2.5. The evaluation date is converted to
     * yyyy-MM-dd first so JulianDay can read it; a date not in dd/MM/yyyy throws ParseException.
     */
    @Throws(ParseException::class)
    fun qtdVacasPreAdeq(_idProp: Int, _aval: Avaliacao): Int {
        var dateString: String? = null
        var cursor: Cursor? = null

        // Converter - dd/MM/yyyy para - yyyy-MM-dd
        var formatoDiaParto = SimpleDateFormat("dd/MM/yyyy")
        val date = formatoDiaParto.parse(_aval.diaAvaliacao)
        formatoDiaParto = SimpleDateFormat("yyyy-MM-dd")
        dateString = formatoDiaParto.format(date)
        val db = this.writableDatabase
        // Avaliacao_Vacas has no property column: the evaluation must belong to _idProp.
        cursor = db.rawQuery("SELECT  count(*) as " + ID + " FROM " + TABLE_NAME3 +
                " where " + IDAVALIACAO + " IN (SELECT " + ID + " FROM " + TABLE_NAME2 + " WHERE " +
                IDPROP + " = " + _idProp + " and " + ID + " = ?)" +
                " and (Cast((JulianDay(?) - JulianDay(diaParto)) As Integer) <= 90)" +
                " and ecc >= 2.5", arrayOf(_aval.id, dateString))
        // count(*) is aliased to the id column name so that the same getColumnIndex(ID) lookup
        // used elsewhere can read it; the query always yields exactly one row.
        if (cursor != null) {
            cursor.moveToFirst()
        }
        // The gap is cast to an integer day count: a calving 90 days before the evaluation gives
        // 90 and is counted, while 91 is not.
        val id = Integer.parseInt(cursor!!.getString(cursor.getColumnIndex(ID)))
        cursor.close()
        db.close()
        return id

    }

    ///////////////////////////////////////////////////
    // CRUD de vacas vida toda
    /////////////////////////////////////////////////


    // lista geral
    fun vacas(_idProp: Int): MutableList<Vaca> {
        // Lists a property's lifetime cow records, ordered by cow id and then by calving date,
        // both ascending, so several rows for the same cow come out together in date order.
        val vacas = ArrayList<Vaca>()
        var vc: Vaca? = null
        val db = this.writableDatabase
        // The property id is concatenated as an integer; only idVaca-independent filtering happens
        // here, and an empty result gives an empty list.
        val cursorV = db!!.rawQuery("SELECT * FROM " + TABLE_NAME4 + " where " +
                IDPROP + " = " + _idProp + " order by " + IDVACA + " ASC, " + DIAPARTO + " ASC", null)
        if (cursorV != null && cursorV.moveToFirst()) {
            do {
                vc = Vaca()
                vc.diaAvalSis = ""
                vc.idVaca = cursorV.getString(cursorV.getColumnIndex(IDVACA))

                // converter data parto
                var formatoDiaParto = SimpleDateFormat("yyyy-MM-dd")
                val date = formatoDiaParto.parse(cursorV.getString(cursorV.getColumnIndex(DIAPARTO)))
                formatoDiaParto = SimpleDateFormat("dd/MM/yyyy")
                val dateString = formatoDiaParto.format(date)


                // idProp comes from the argument rather than the row, which holds the same value
                // because of the WHERE clause.
                vc.idProp = _idProp
                vc.diaParto = dateString
                vc.ecc = cursorV.getString(cursorV.getColumnIndex(ECC))
                vacas.add(vc)
            } while (cursorV.moveToNext())
        }
        cursorV.close()
        db.close()
        return vacas

    }

    // verifica se vaca existe
    fun existeVaca(id: String, _idProp: Int): Boolean {
        // Returns true when at least one lifetime row has this cow id in this property, whatever
        // the number of matching rows.
        val db = this.writableDatabase

        val cursorV = db!!.rawQuery("SELECT * FROM " + TABLE_NAME4 + " where " +
                IDPROP + " = " + _idProp + " and " +
                IDVACA + " = ?", arrayOf(id))

        if (cursorV.count != 0) {
            cursorV.close()
            db.close()
            return true
        }
        cursorV.close()
        db.close()

        return false
    }

    // busca vaca
    fun getVaca(_id: String, _idProp: Int): Vaca {
        // Precondition: the cow must exist in this property; if several rows match, only the first
        // returned is read.
        var vc = Vaca()
        var cursor: Cursor? = null
        val db = this.writableDatabase
        cursor = db.rawQuery("SELECT  * FROM " + TABLE_NAME4 + " WHERE " +
                IDVACA + " = ? AND " + IDPROP + " = " + _idProp, arrayOf(_id))

        if (cursor != null) {
            cursor.moveToFirst()
        }
        // idVaca and idProp are copied from the arguments, while the calving date and ecc come
        // from the row.
        vc.idVaca = _id
        vc.idProp = _idProp
        var formatoDiaParto = SimpleDateFormat("yyyy-MM-dd")
        val date = formatoDiaParto.parse(cursor!!.getString(cursor.getColumnIndex(DIAPARTO)))
        formatoDiaParto = SimpleDateFormat("dd/MM/yyyy")
        val dateString = formatoDiaParto.format(date)
        vc.diaParto = dateString
        vc.ecc = cursor.getString(cursor.getColumnIndex(ECC))
        cursor.close()
        db.close()
        return vc
    }


    // adiciona vaca
    fun addVaca(vc: Vaca): Boolean {
        //*** add vaca -------------------------------------
        val db = this.writableDatabase

        // Converts the calving date from dd/MM/yyyy to yyyy-MM-dd before storing, so the ordering
        // in vacas() and the date arithmetic in SQL work; a date in another form throws
        // ParseException.
        val values = ContentValues()
        values.put(IDPROP, vc.idProp)
        values.put(IDVACA, vc.idVaca)
        var dateFormater = SimpleDateFormat("dd/MM/yyyy")
        val date = SimpleDateFormat("yyyy-MM-dd").format(dateFormater.parse(vc.diaParto))
        values.put(DIAPARTO, date)
        values.put(ECC, vc.ecc)

        // ok to insert
        db.insert(TABLE_NAME4, null, values)
        db.close()

        return true
    }


    // atualiza vaca
    fun uptVaca(vc: Vaca, idV: String): Boolean {
        // Rewrites a lifetime cow record, converting the calving date the same way as addVaca.
        val db = this.writableDatabase

        val values = ContentValues()
        values.put(IDPROP, vc.idProp)
        values.put(IDVACA, vc.idVaca)
        var dateFormater = SimpleDateFormat("dd/MM/yyyy")
        val date = SimpleDateFormat("yyyy-MM-dd").format(dateFormater.parse(vc.diaParto))
        values.put(DIAPARTO, date)
        values.put(ECC, vc.ecc)

        // The match uses the old id idV while the new values carry vc.idVaca, so this call can
        // also rename a cow; every row matching the old id in the property is rewritten.
        db.update(TABLE_NAME4, values,
                IDPROP + " = " + vc.idProp + " AND " + IDVACA + " = ?", arrayOf(idV))

        db.close()

        return true
    }

    // Deleta uma vaca
    fun deleteVaca(vc: Vaca): Boolean {
        // Removes every lifetime row with this cow id in the property, so all calving records of
        // that cow go at once.
        val db = this.writableDatabase
        val id = db.delete(
                TABLE_NAME4,
                IDPROP + " = " + vc.idProp.toString() + " AND " + IDVACA + " = ?"
                , arrayOf(vc.idVaca.toString()))
        db.close()
        return if (id == -1) {
            false
        } else {
            true
        }


    }


    // Produção de leite, add ou atualiza
    fun addProducaoLeiteAvaliacao(aval: Avaliacao): Int {
        // Sets only the milk production of one evaluation and returns the number of rows changed,
        // 0 when no evaluation matches both the property and the id.
        val db = this.writableDatabase

        val values = ContentValues()
        values.put(PRODUCAOLEITE, aval.qtdLeite)

        val id = db.update(TABLE_NAME2, values,
                IDPROP + " = " + aval.idProp + " AND " + ID + " = ?", arrayOf(aval.id))

        db.close()

        return id
    }

    // Anotação, add ou atualiza
    fun addAnotacaoAvaliacao(aval: Avaliacao): Int {
        // Sets only the note of one evaluation; like the milk update, it returns the count of
        // changed rows, so 0 means nothing matched.
        val db = this.writableDatabase

        val values = ContentValues()
        values.put(ANOTACAO, aval.anotacao)

        val id =
                db.update(TABLE_NAME2, values,
                IDPROP + " = " + aval.idProp + " AND " + ID + " = ?", arrayOf(aval.id))
        db.close()

        return id
    }


    ////////////////////////////
    // Avaliacao
    ////////////////////////////
    fun addAvaliacao(aval: Avaliacao): Boolean {
        //*** add avaliacao -------------------------------------
        val vacas = Vacas()


        // Walks the cows once, inserting one evaluation cow row each and building the group counts
        // and NAE sums that the summary row needs.
        for (vc in aval.vacas) {
            // A cow whose calving date equals this exact string is neither stored nor counted.
            if (vc.diaParto == "01/05/1992") {
                continue
            } else {
                // diaAvalSis is set before vc.classe and vc.nae() are read, in dd/MM/yyyy form as
                // aval.diaAvaliacao holds it.
                vc.diaAvalSis = aval.diaAvaliacao
                // preenchendo os dados do registro inserido
                var db = this.writableDatabase

                val values = ContentValues()
                values.put(IDAVALIACAO, aval.id)
                values.put(IDVACA, vc.idVaca)
                var dateFormater = SimpleDateFormat("dd/MM/yyyy")
                val data = SimpleDateFormat("yyyy-MM-dd").format(dateFormater.parse(vc.diaParto))
                values.put(DIAPARTO, data)
                values.put(ECC, vc.ecc)

                // Each cow row opens and closes its own connection; the summary insert below opens
                // a new one.
                db.insert(TABLE_NAME3, null, values)
                db.close()
                // Class 1 counts as pre-calving, classes 2 and 4 as post-calving, class 3 as dry;
                // recomendado() decides whether the cow adds to the adequate or the inadequate
                // count, and its NAE goes into the group sum either way. Other class values are
                // stored but not counted.
                when (vc.classe) {
                    1 -> if (vc.recomendado()) {
                        vacas.prepartoAdeq = vacas.prepartoAdeq + 1
                        vacas.naeSomaPre = vacas.naeSomaPre + vc.nae()
                    } else {
                        vacas.prepartoInad = vacas.prepartoInad + 1
                        vacas.naeSomaPre = vacas.naeSomaPre + vc.nae()
                    }
                    2 -> if (vc.recomendado()) {
                        vacas.pospartoAdeq = vacas.pospartoAdeq + 1
                        vacas.naeSomaPos = vacas.naeSomaPos + vc.nae()
                    } else {
                        vacas.pospartoInad = vacas.pospartoInad + 1
                        vacas.naeSomaPos = vacas.naeSomaPos + vc.nae()
                    }
                    3 -> if (vc.recomendado()) {
                        vacas.secasAdeq = vacas.secasAdeq + 1
                        vacas.naeSomaSeca = vacas.naeSomaSeca + vc.nae()
                    } else {
                        vacas.secasInad = vacas.secasInad + 1
                        vacas.naeSomaSeca = vacas.naeSomaSeca + vc.nae()
                    }
                    4 -> if (vc.recomendado()) {
                        vacas.pospartoAdeq = vacas.pospartoAdeq + 1
                        vacas.naeSomaPos = vacas.naeSomaPos + vc.nae()
                    } else {
                        vacas.pospartoInad = vacas.pospartoInad + 1
                        vacas.naeSomaPos = vacas.naeSomaPos + vc.nae()
                    }
                }
            }
        }


        // The overall sum is the three group sums added together, later divided by
        // vacas.totalVacasGeral().
        vacas.naeSomaGeral = vacas.naeSomaGeral + (vacas.naeSomaSeca + vacas.naeSomaPre + vacas.naeSomaPos)

        // Because each cow that adds to a group sum also adds 1 to that group's counts, a non-zero
        // group sum always has a non-zero divisor. Example: two dry cows with NAE 2.0 and 4.0 give
        // 6.0 / 2 = 3.0.
        if (vacas.naeSomaGeral != 0f) {
            vacas.naeSomaGeral = vacas.naeSomaGeral / vacas.totalVacasGeral()
        } else {
            vacas.naeSomaGeral = 0f
        }
        if (vacas.naeSomaPre != 0f) {
            vacas.naeSomaPre = vacas.naeSomaPre / (vacas.prepartoAdeq + vacas.prepartoInad)
        } else {
            vacas.naeSomaPre = 0f
        }
        if (vacas.naeSomaPos != 0f) {
            vacas.naeSomaPos = vacas.naeSomaPos / (vacas.pospartoAdeq + vacas.pospartoInad)
        } else {
            vacas.naeSomaPos = 0f
        }

        if (vacas.naeSomaSeca == 0f) {
            vacas.naeSomaSeca = 0f
        } else {
            vacas.naeSomaSeca = vacas.naeSomaSeca / (vacas.secasAdeq + vacas.secasInad)
        }

        // preenchendo os dados do registro inserido
        val db = this.writableDatabase

        val values = ContentValues()
        values.put(ID, aval.id)
        var dateFormater = SimpleDateFormat("dd/MM/yyyy")
        // The evaluation date is stored as yyyy-MM-dd so that avaliacao() can sort on it and
        // qtdVacasPreAdeq can compare it with calving dates.
        val date = SimpleDateFormat("yyyy-MM-dd").format(dateFormater.parse(aval.diaAvaliacao))
        values.put(DIAAVALIACAO, date)
        values.put(PREPARTOADEQ, vacas.prepartoAdeq)
        values.put(PREPARTOINAD, vacas.prepartoInad)
        values.put(POSPARTOADEQ, vacas.pospartoAdeq)
        values.put(POSPARTOINAD, vacas.pospartoInad)
        values.put(SECASADEQ, vacas.secasAdeq)
        values.put(SECASINAD, vacas.secasInad)
        values.put(GECC, vacas.indiceEccTea(4))
        values.put(GER, vacas.indiceEr(4))
        values.put(NAEPRE, vacas.naeSomaPre)
        values.put(NAEPOS, vacas.naeSomaPos)
        values.put(NAESECA, vacas.naeSomaSeca)
        values.put(NAEGERAL, vacas.naeSomaGeral)
        values.put(PRODUCAOLEITE, aval.qtdLeite)
        values.put(IDPROP, aval.idProp)

        // ok to insert
        val id = db.insert(TABLE_NAME2, null, values)
        db.close()

        if (id == -1L) {
            return false
        } else {
            return true
        }
    }

    /**
     * Table and column names shared by every query; raising DB_VERSION makes the helper call
     * onUpgrade on existing databases, and the UPT statements add one missing Avaliacao column
     * each.
     */
    companion object {

        // Database Version // ao atualizar, public void onUpgrade é chamado e a versao do banco atualizada
        internal val DB_VERSION = 24

        // Database Name
        internal val DB_NAME = "BrasanixIfro"
        /**
         * Property table; latitude and longitude are created as columns but no method here reads
         * or writes them.
         */
        private val TABLE_NAME = "Propriedades"
        private val ID = "id"
        private val NOME = "nome"
        private val PROPRIEDADE = "propriedade"

        private val LATITUDE = "latitude"
        private val LONGITUDE = "longitude"


        /**
         * Evaluation summary table; the NAE, milk and note columns can be added after creation by
         * the UPT statements.
         */
        private val TABLE_NAME2 = "Avaliacao"
        private val DIAAVALIACAO = "diaAvaliacao"
        // Gecc
        private val GECC = "gecc"
        // Ger
        private val GER = "ger"
        // vacas pre parto
        private val PREPARTOADEQ = "prepartoAdeq"
        private val PREPARTOINAD = "prepartoInad"
        // vacas pos parto
        private val POSPARTOADEQ = "pospartoAdeq"
        private val POSPARTOINAD = "pospartoInad"
        // vacas secas
        private val SECASADEQ = "secasAdeq"
        private val SECASINAD = "secasInad"
        // soma Naes
        private val NAEPRE = "naeSomaPre"
        private val NAEPOS = "naeSomaPos"
        private val NAESECA = "naeSomaSeca"
        private val NAEGERAL = "naeSomaGeral"

        // Anotação
        private val ANOTACAO = "anotacao"

        // producao leite
        private val PRODUCAOLEITE = "producaoLeite"
        // id pecuarista
        private val IDPROP = "idPropriedade"


        /**
         * Per-evaluation cow table; idVaca, diaParto and ecc are reused as column names for the
         * lifetime Vacas table too.
         */
        private val TABLE_NAME3 = "Avaliacao_Vacas"
        private val IDVACA = "idVaca"
        private val IDAVALIACAO = "idAvaliacao"
        private val DIAPARTO = "diaParto"
        private val ECC = "ecc"
        // Vacas : todas as vacas - vida toda


        private val TABLE_NAME4 = "Vacas"


        // add a um banco já existente
        private val UPT1 = "ALTER TABLE Avaliacao" +
                " ADD COLUMN producaoLeite REAL;"


        // add a um banco já existente
        private val UPT2 = "ALTER TABLE Avaliacao" +
                " ADD COLUMN naeSomaPre REAL;"


        // add a um banco já existente
        private val UPT3 = "ALTER TABLE Avaliacao" +
                " ADD COLUMN naeSomaPos REAL;"

        // add a um banco já existente
        private val UPT4 = "ALTER TABLE Avaliacao" +
                " ADD COLUMN naeSomaSeca REAL;"


        // add a um banco já existente
        private val UPT5 = "ALTER TABLE Avaliacao" +
                " ADD COLUMN naeSomaGeral REAL;"

        // Anotação -> add
        private val UPT6 = "ALTER TABLE Avaliacao" +
                " ADD COLUMN anotacao TEXT;"
    }
}
