package result

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

typealias ResultLauncher = ActivityResultLauncher<Intent>
