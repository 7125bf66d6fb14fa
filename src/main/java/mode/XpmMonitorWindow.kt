/*
 * Floating overlay that shows a live frame rate and can be dragged around the screen. Construction
 * inflates the layout, loads four rate-colour backgrounds and registers with the provider under
 * key 2 for rateCallBack. start builds the window parameters, stores them through setParams and
 * adds the view. stop removes the view and unregisters it. Touch events move the window only after
 * start has stored params. Each rate callback updates the text and swaps the background.
 */
package mode

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import callback.FrameRateCallback
import com.renbetec.monitor.interfaces.IModelServiceProvider
import com.renbetec.util.XpmUtil
import com.tencent.xpm.R

/**
 * 监控浮窗
 */
class XpmMonitorWindow(context: Context, private val provider: IModelServiceProvider) : LinearLayout(context),
    FrameRateCallback {
    private var statusBarHeight: Int = 0
    private val windowManager: WindowManager
    private val container: LinearLayout
    val viewWidth: Int
    val viewHeight: Int

    private var params: WindowManager.LayoutParams? = null
    private var xInScreen: Float = 0.toFloat()
    private var yInScreen: Float = 0.toFloat()
    private var xDownInScreen: Float = 0.toFloat()
    private var yDownInScreen: Float = 0.toFloat()
    private var xInView: Float = 0.toFloat()
    private var yInView: Float = 0.toFloat()
    private val percentView: TextView

    /**
     * Keyed by Color int values so that the result of XpmUtil.getColor can be looked up directly.
     */
    private val drawables = SparseArray<Drawable>()


    init {
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        LayoutInflater.from(context).inflate(R.layout.xpm_monitor_window, this)
        container = findViewById(R.id.small_window_layout) as LinearLayout
        viewWidth = container.layoutParams.width
        viewHeight = container.layoutParams.height

        percentView = findViewById(R.id.percent) as TextView

        initFPSDrawable(context)

        // Registration happens here, before start, so rate callbacks can arrive while the view is
        // not yet attached to a window.
        provider.registerFrameMonitor(2, this)
    }

    fun start(){
        val windowManager = XpmUtil.getWindowManager(context)
        val screenWidth = windowManager.defaultDisplay.width
        val screenHeight = windowManager.defaultDisplay.height

        val wmParams = WindowManager.LayoutParams()
        wmParams.type = WindowManager.LayoutParams.TYPE_TOAST

        wmParams.format = PixelFormat.RGBA_8888
        wmParams.flags =
                (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        wmParams.gravity = Gravity.START or Gravity.TOP
        wmParams.width = viewWidth
        wmParams.height = viewHeight
        // Places the window flush with the right edge at half screen height; for example, a screen
        // 1080 wide and a view 200 wide give x = 880.
        wmParams.x = screenWidth - wmParams.width
        wmParams.y = screenHeight / 2
        // Keeps the same params object so that updateViewPosition can change its x and y in place
        // and push it back to the window manager.
        setParams(wmParams)

        windowManager.addView(this, wmParams)

    }

    fun stop() {
        val windowManager = XpmUtil.getWindowManager(context)
        windowManager.removeView(this)
        provider.unregisterFrameMonitor(2, this)
    }

    private fun initFPSDrawable(context: android.content.Context) {


        val fpsBlack = context.resources.getDrawable(R.drawable.fps_shape_drawable_black)
        val fpsBad = context.resources.getDrawable(R.drawable.fps_shape_drawable_red)
        val fpsNotGood = context.resources.getDrawable(R.drawable.fps_shape_drawable_orange)
        val fpsNice = context.resources.getDrawable(R.drawable.fps_shape_drawable_green)


        drawables.put(Color.BLACK, fpsBlack)
        drawables.put(Color.RED, fpsBad)
        drawables.put(Color.YELLOW, fpsNotGood)
        drawables.put(Color.GREEN, fpsNice)
    }

    /**
     * ACTION_DOWN records where inside the view the finger landed. ACTION_MOVE subtracts that
     * offset, so the grabbed point stays under the finger. Returning true consumes every event,
     * including ones the when ignores.
     */
    override fun onTouchEvent(event: android.view.MotionEvent): Boolean {
        when (event.action) {
            android.view.MotionEvent.ACTION_DOWN -> {
                xInView = event.x
                yInView = event.y
                xDownInScreen = event.rawX
                // Raw coordinates include the status bar, so its height is removed to match the
                // window's layout coordinates.
                yDownInScreen = event.rawY - getStatusBarHeight()
                xInScreen = event.rawX
                yInScreen = event.rawY - getStatusBarHeight()
            }
            android.view.MotionEvent.ACTION_MOVE -> {
                xInScreen = event.rawX
                yInScreen = event.rawY - getStatusBarHeight()
                updateViewPosition()

            }
        }
        return true
    }

    /**
     * 设置滑动参数
     */
    fun setParams(params: WindowManager.LayoutParams) {
        this.params = params
    }

    /**
     * 移动小悬浮窗View
     */
    private fun updateViewPosition() {
        // For example, rawX 500 with xInView 40 gives x = 460. This throws if start, and so
        // setParams, has not run yet.
        params!!.x = (xInScreen - xInView).toInt()
        params!!.y = (yInScreen - yInView).toInt()
        windowManager.updateViewLayout(this, params)
    }

    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(): Int {
        // Zero means the height has not been read yet or the lookup failed, so a failed lookup is
        // tried again on later calls.
        if (statusBarHeight == 0) {
            try {
                // Looks up the status_bar_height dimension id by reflection. If any exception
                // occurs, the height stays 0 and no offset is applied.
                val c = Class.forName("com.android.internal.R\$dimen")
                val o = c.newInstance()
                val field = c.getField("status_bar_height")
                val x = field.get(o)
                statusBarHeight = resources.getDimensionPixelSize(x as Int)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return statusBarHeight
    }

    private fun updateFPS(fps: Int) {
        percentView.text = fps.toString() + ""

        val color = XpmUtil.getColor(fps)

        // SparseArray.get returns null for a colour that is not among the four stored, which
        // clears the background.
        val drawable = drawables.get(color)
        container.setBackgroundDrawable(drawable)
    }

    /**
     * Forwards each rate reported by the provider to the display update.
     */
    override fun rateCallBack(rate: Int) {
        updateFPS(rate)
    }

}
