package support

import android.content.res.ColorStateList
import android.widget.TextView
import androidx.core.widget.TextViewCompat

object TextViewTint {
    @JvmStatic
    fun setCompoundDrawableTint(textView: TextView, tint: ColorStateList?) =
        TextViewCompat.setCompoundDrawableTintList(textView, tint)
}
