/*
 * Declares an empty repository class that has no dependencies, members or behavior.
 */
package com.fendalor.modulo_registro.repository

class RegisterBrRepository
