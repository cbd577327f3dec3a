package callback

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/**
 * Vuelta del reproductor a pantalla completa. La guía no lee nada del resultado: al volver,
 * su onResume rearma la carga de la programación y la vista previa.
 */
class PlayerResultCallback(private val kind: Int, private val owner: Any) :
    ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
    }
}
