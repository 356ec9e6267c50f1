package base

import android.content.Context
import androidx.lifecycle.ViewModel
import com.melletix.k9.K9

/**
 * Base of the travel view models: keeps what the login tells about the user in the app's
 * "travel" preferences.
 */
open class BaseViewModel : ViewModel() {

    private fun prefs() = K9.getInstance().getSharedPreferences("travel", Context.MODE_PRIVATE)

    fun saveHodStatus(status: String) {
        prefs().edit().putString("hod_status", status).apply()
    }

    fun saveUserData(token: String) {
        prefs().edit().putString("user_data", token).apply()
    }

    fun saveLastLogin(time: String) {
        prefs().edit().putString("last_login", time).apply()
    }
}
