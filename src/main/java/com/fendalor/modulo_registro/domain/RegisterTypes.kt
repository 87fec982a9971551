/*
 * Because the names are lowercase, name() and valueOf use exactly medicos, estudiante and
 * profesional.
 */
package com.fendalor.modulo_registro.domain

// Types of register.
enum class RegisterTypes {

    medicos,

    estudiante,

    profesional

}
