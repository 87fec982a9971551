/*
 * Hosts a country-specific registration flow. It reads the country code and user type from the
 * launching intent, copies them into the request held by RegisterBaseViewModel, then picks that
 * country's navigation graph and toolbar title. The toolbar arrow, system back and support
 * navigate-up all share one rule: pop the back stack unless the current destination is a flow's
 * final step, and close the activity when nothing is left to pop. When a fragment reports success
 * through RegistrationEvents, its bundle is returned as RESULT_OK and the activity finishes.
 */
package com.fendalor.modulo_registro

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupWithNavController
import com.cymezo.core.fendalor.common.utils.Utils
import com.fendalor.modulo_registro.databinding.ActivityMainBinding
import com.fendalor.modulo_registro.ui.br.RegistrationEvents
import com.fendalor.modulo_registro.ui.viewmodel.RegisterBaseViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegisterActivity : AppCompatActivity(), RegistrationEvents {

    lateinit var binding: ActivityMainBinding
    lateinit var nav: NavController

    val vm by viewModel<RegisterBaseViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setArgs()
    }

    private fun setArgs() {
        // Both extras are required; if either is missing, the null assertion throws during
        // onCreate.
        val paisRegistro = intent.getStringExtra("paisRegistro")!!
        val tipoRegistro = intent.getStringExtra("tipo")!!

        // dominio always receives the country code, while country is set only when the request is
        // not international.
        vm.registerRequest.dominio = paisRegistro
        if (!vm.registerRequest.isRegistroInternational) {
            vm.registerRequest.country = paisRegistro
        }
        vm.registerRequest.tipoUsuario = tipoRegistro
        if (Utils.isFendalorPediatrico(this)) {
            vm.registerRequest.origenRegistro = "idpn-android"
        }
        vm.tipo = tipoRegistro
        nav = (this.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).findNavController()
        nav.setGraph(getNavGraph(paisRegistro))
        // An empty top-level set makes every destination show an up arrow, and a fallback
        // returning false keeps navigateUp from leaving the activity by itself.
        val appBarConf = AppBarConfiguration.Builder(emptySet<Int>())
                .setOpenableLayout(null)
                .setFallbackOnNavigateUpListener { false }
                .build()
        binding.toolbar.setupWithNavController(nav, appBarConf)
        binding.toolbar.title = getRegisterTitle(paisRegistro)

        binding.toolbar.setNavigationOnClickListener {
            // On a final step the click does nothing; when the stack cannot pop,
            // onSupportNavigateUp runs the back logic, which finishes the activity.
            if (notInLastStep() && !nav.navigateUp(appBarConf)) {
                onSupportNavigateUp()
            }
        }
    }

    private fun getRegisterTitle(paisRegistro: String): String {
        return when (paisRegistro) {
            "MX" -> "Registro " + getString(R.string.ID_0000_pais_mexico)
            "ES" -> "Registro " + getString(R.string.ID_0000_pais_espana)
            "CO" -> "Registro " + getString(R.string.ID_0000_pais_colombia)
            "BR" -> "Cadastro " + getString(R.string.ID_0000_pais_brasil)
            "INT" -> "Registro " + getString(R.string.ID_0000_pais_internacional)
            else -> "Registro " + getString(R.string.ID_0000_pais_mexico)
        }
    }

    /**
     * CO shares the international graph, and unknown codes fall back to the Mexican graph,
     * matching the Mexican fallback title.
     */
    private fun getNavGraph(paisRegistro: String) = when (paisRegistro) {
        "MX" -> R.navigation.registro_navigation_mx
        "ES" -> R.navigation.registro_navigation_es
        "CO" -> R.navigation.registro_navigation_int
        "BR" -> R.navigation.registro_navigation_br
        "INT" -> R.navigation.registro_navigation_int
        else -> R.navigation.registro_navigation_mx
    }

    override fun onBackPressed() {
        // For example, on a first step navigateUp returns false and the activity finishes; on a
        // final step back is ignored.
        if (notInLastStep() && !nav.navigateUp()) finish()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    // Back navigation is blocked on the final step of every registration flow
    private fun notInLastStep() = nav.currentDestination!!.id != R.id.esRegistroStep3Framgent
            && nav.currentDestination!!.id != R.id.registerMxStep2Fragment
            && nav.currentDestination!!.id != R.id.registerBrStep3Fragment
            && nav.currentDestination!!.id != R.id.RegisterIntStep3Fragment


    /**
     * The result intent carries only the extras from the fragment's bundle.
     */
    override fun onRegisterSuccess(bundle: Bundle) {
        val intent = Intent().apply {
            putExtras(bundle)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
