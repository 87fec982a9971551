/*
 * Abstract Serializable base that HTTP error types extend, declaring no members.
 */
package com.cymezo.core.fendalor.common.apicall

import java.io.Serializable

abstract class HttpBaseError : Serializable
