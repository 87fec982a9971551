/*
 * Declares three constants: the country codes ES and MX plus profesional.
 */
package com.fendalor.modulo_registro.domain

enum class Paises {

    ES, MX, profesional

}
