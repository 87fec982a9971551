/*
 * Holds the data a user enters to register, and sends it in three forms: the whole object as JSON
 * through the Gson @SerializedName keys, a multipart JPEG part for the optional picture, and a
 * smaller JSONObject with its own key names. The type helpers turn tipoUsuario into a string
 * resource id, and the is-checks compare against that id. Parcelable support lets the object move
 * between Android components, and it depends on writeToParcel and Creator using the same field
 * order.
 */
package com.fendalor.modulo_registro.api.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.fendalor.modulo_registro.R
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject

data class RegisterRequest(@SerializedName("hash") var hash: String = "YOUR_API_HASH"
                           ,@SerializedName("ano_nacimiento") var anoNacimiento: String = ""
                           ,@SerializedName("apellido1") var apellido1: String = ""
                           ,@SerializedName("apellido2") var apellido2: String = ""
                           ,@SerializedName("email") var email: String = ""
                           ,@SerializedName("nombre") var nombre: String = ""
                           ,@SerializedName("num_colegiado") var numeroColegiado: String? = null
                           ,@SerializedName("password") var password: String = ""
                           ,@SerializedName("pictureUri") var pictureFile: File? = null
                           ,var intentosOcr: Int = 0
                           ,@SerializedName("especialidad_id") var especialidadId: Int = 24292
                           ,@SerializedName("tipoUsuario") var tipoUsuario: String = ""
                           ,@SerializedName("ocr_result") var ocrResult: String = ""
                           ,var userValidationProvider: String = ""
                           ,var userValidationVersion: String = ""
                           ,@SerializedName("year_graduacion") var anoEsperadoGraducion: String? = null
                           ,@SerializedName("origen_registro") var origenRegistro: String = "egn-android"
                           ,@SerializedName("country") var country: String = ""
                           ,@SerializedName("dominio") var dominio: String = ""
                           ,@SerializedName("codigo_promocional") var codigoPromocional: String? = null
                           ,@SerializedName("return_autologin_url") var autoLogin: Int = 1
                           ,@SerializedName("universidad") var universidad: String = ""
                           ,@SerializedName("id_preregistro") var idPreregistro: String = ""
): Parcelable{

    // Pre-increments the counter and returns the new value, so the first call on a fresh object
    // returns 1.
    fun addIntentoOcr(): Int{
        return ++intentosOcr
    }

    // Any tipoUsuario other than exactly "medico" or "estudiante" maps to the profesional
    // resource, including the empty default and different-case values such as "Medico".
    val tipoRegistro: Int get(){
        return when(tipoUsuario){
            "medico" -> R.string.ID_0200_medico
            "estudiante" -> R.string.ID_0200_estudiante
            else -> R.string.ID_0200_profesional
        }
    }

    // All three checks go through tipoRegistro, so exactly one of them is true for any
    // tipoUsuario.
    val isRegistroTipoEstudiante: Boolean get(){
        return tipoRegistro == R.string.ID_0200_estudiante
    }

    val isRegistroTipoMedico: Boolean get(){
        return tipoRegistro == R.string.ID_0200_medico
    }

    val isRegistroTipoProfesional: Boolean get(){
        return tipoRegistro == R.string.ID_0200_profesional
    }

    // Case-sensitive exact match, so "int" or an empty dominio counts as not international.
    val isRegistroInternational: Boolean get(){
        return dominio == "INT"
    }

    // Always puts a single space between the two surnames, so apellido1 "X" with an empty
    // apellido2 gives "X " with a trailing space.
    val apellidos: String get(){
        return apellido1 + " " + apellido2
    }

    // Returns null when there is no picture, so callers must treat the part as optional. A present
    // file is sent under form field "image_file" as "temp.jpeg" with a JPEG media type, whatever
    // its real name.
    fun prepareFilePart(): MultipartBody.Part?{

        if(pictureFile!=null) {
            // The !! is needed because pictureFile is a mutable property, which Kotlin cannot
            // smart-cast after the null check.
            val requestFile = pictureFile!!.asRequestBody("image/jpeg".toMediaType())

            return MultipartBody.Part.createFormData("image_file", "temp.jpeg", requestFile)
        }

        return null
    }

    // Uses its own key names, not the Gson ones: country goes out as "pais" here but as "country"
    // in the Gson form, and email is sent as "uid".
    fun toJsonObject(): JSONObject{
        return JSONObject()
                .put("pais", country)
                .put("tipo_usuario", tipoUsuario)
                .put("uid", email)
                .put("plataforma", origenRegistro)
                .put("id_preregistro", idPreregistro)
                .put("ocrResult", ocrResult)
    }

    // Returns 0 because no file descriptors are written to the parcel.
    override fun describeContents(): Int {
        return 0
    }

    // The order and type of these writes define the parcel layout, and createFromParcel must read
    // them back in exactly this sequence.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(hash)
        dest.writeString(anoNacimiento)
        dest.writeString(apellido1)
        dest.writeString(apellido2)
        dest.writeString(email)
        dest.writeString(nombre)
        dest.writeString(numeroColegiado)
        dest.writeString(password)
        // File is Serializable, so a null picture is written and read back as null.
        dest.writeSerializable(pictureFile)
        dest.writeInt(intentosOcr)
        dest.writeInt(especialidadId)
        dest.writeString(tipoUsuario)
        dest.writeString(ocrResult)
        dest.writeString(userValidationProvider)
        dest.writeString(userValidationVersion)
        dest.writeString(anoEsperadoGraducion)
        dest.writeString(origenRegistro)
        dest.writeString(country)
        dest.writeString(dominio)
        dest.writeString(codigoPromocional)
        dest.writeInt(autoLogin)
        dest.writeString(universidad)
        dest.writeString(idPreregistro)
    }

    // The !! reads match fields that are non-null in the constructor, so any parcel written by
    // writeToParcel passes them. numeroColegiado, anoEsperadoGraducion and codigoPromocional are
    // read without !! because they can be null.
    class Creator : Parcelable.Creator<RegisterRequest> {
        override fun createFromParcel(parcel: Parcel): RegisterRequest {
            return RegisterRequest(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readSerializable() as File?,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<RegisterRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RegisterRequest> = Creator()
    }
}
