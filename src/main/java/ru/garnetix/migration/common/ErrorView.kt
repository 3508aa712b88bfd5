package ru.garnetix.migration.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import ru.garnetix.R
import ru.garnetix.migration.common.core.error.RestError

/**
 * Covers the screen with an error text and a reload button. Reload hides the view and asks the
 * listener to load again.
 */
class ErrorView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface ErrorListener {
        fun onReloadView()
    }

    var listener: ErrorListener? = null

    private val errorText: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_error_content, this, true)
        errorText = findViewById(R.id.error_text)
        findViewById<View>(R.id.reload_button).setOnClickListener {
            visibility = View.GONE
            listener?.onReloadView()
        }
    }

    /**
     * Shows the view with the error's message (a general text when it has none).
     */
    fun setError(error: RestError) {
        errorText.text = error.message ?: context.getString(R.string.error_view_default)
        visibility = View.VISIBLE
    }
}
