// View accessors for res/layout/activity_demo_init.xml, as the Kotlin Android Extensions plugin
// generates them for `import kotlinx.android.synthetic.main.activity_demo_init.*`.
package kotlinx.android.synthetic.main.activity_demo_init

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.tencent.qqmusicbaby.R

/**
 * Each accessor runs findViewById on every read and keeps nothing, so it finds the view only while
 * this Activity's content holds this layout.
 */
val Activity.wid_text: TextView
    get() = findViewById(R.id.wid_text)

val Activity.scheme_input: EditText
    get() = findViewById(R.id.scheme_input)

val Activity.action_input: EditText
    get() = findViewById(R.id.action_input)

val Activity.input_hippy_url: EditText
    get() = findViewById(R.id.input_hippy_url)

/**
 * The Button accessors, like the inputs above, return whatever view currently carries the id, so a
 * re-inflated layout is picked up on the next read.
 */
val Activity.jump_hippy: Button
    get() = findViewById(R.id.jump_hippy)

val Activity.clear_cache: Button
    get() = findViewById(R.id.clear_cache)

val Activity.query_cache_version: Button
    get() = findViewById(R.id.query_cache_version)

val Activity.open_all_debug: Button
    get() = findViewById(R.id.open_all_debug)

val Activity.open_debug_cgi: Button
    get() = findViewById(R.id.open_debug_cgi)

val Activity.switch_welcome_voice: Button
    get() = findViewById(R.id.switch_welcome_voice)
