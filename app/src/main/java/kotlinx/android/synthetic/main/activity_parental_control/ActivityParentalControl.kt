// The views of activity_parental_control that ParentalControlActivity reads (formerly generated
// by the kotlin-android-extensions plugin).
package kotlinx.android.synthetic.main.activity_parental_control

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.velbevel.k4.R

val Activity.tv_title: TextView? get() = findViewById(R.id.tv_title)
val Activity.ivBack: ImageView? get() = findViewById(R.id.ivBack)
val Activity.tabLayout: TabLayout? get() = findViewById(R.id.tabLayout)
val Activity.viewPager: ViewPager? get() = findViewById(R.id.viewPager)
val Activity.rl_ads: RelativeLayout? get() = findViewById(R.id.rl_ads)
val Activity.rl_ads2: RelativeLayout? get() = findViewById(R.id.rl_ads2)
