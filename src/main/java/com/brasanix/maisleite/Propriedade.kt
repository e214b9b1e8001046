/*
 * Plain mutable record with a nullable id and nullable nome and propriedade texts.
 */
package com.brasanix.maisleite

class Propriedade {
    var id: Int? = null
    var nome: String? = null
    var propriedade: String? = null
}
