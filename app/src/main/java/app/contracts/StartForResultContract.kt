package app.contracts

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract

/**
 * Starts the screen the given Intent names and hands back its ActivityResult (result code and
 * data), as ActivityResultContracts.StartActivityForResult does. The result is typed Any because
 * the callback it goes to (MultiCallback) takes any result and casts it to ActivityResult.
 */
class StartForResultContract : ActivityResultContract<Intent, Any>() {

    override fun createIntent(context: Context, input: Intent): Intent = input

    override fun parseResult(resultCode: Int, intent: Intent?): Any = ActivityResult(resultCode, intent)
}
