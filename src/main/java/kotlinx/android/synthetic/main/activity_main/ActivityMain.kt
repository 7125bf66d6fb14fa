// View accessors for res/layout/activity_main.xml, as the Kotlin Android Extensions plugin
// generates them for `import kotlinx.android.synthetic.main.activity_main.*`.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.LinearLayout
import com.tencent.qqmusicbaby.R

val Activity.hippy_container: LinearLayout
    get() = findViewById(R.id.hippy_container)
