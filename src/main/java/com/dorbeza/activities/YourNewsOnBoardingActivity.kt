/*
 * Hosts the Your News onboarding screen around a NewsSubscriptionLandingFragment and reacts to its
 * events. onCreate picks one of two layouts from the from_no_topics_screen extra: a toolbar with
 * an Apply button, or a full-screen page with Skip and a Continue arrow. Finishing or skipping
 * marks your_news_on_boarded in GlobalAppSettings. Finishing also saves the topic names and opens
 * MainActivity, unless the screen was launched from the no-topics screen. Customizing opens
 * YourNewsTopicsActivity for a result, and on return the fragment's list is rebuilt if
 * topic_pref_change is set.
 */
package com.dorbeza.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import com.dorbeza.R
import com.dorbeza.binding.TopicUtil
import com.dorbeza.fragments.NewsSubscriptionLandingFragment
import com.dorbeza.model.Topic
import com.dorbeza.settings.PrefUtils
import com.selrator.settings.BasePrefUtils
import com.utils.Utils

class YourNewsOnBoardingActivity : AppCompatActivity(), NewsSubscriptionLandingFragment.OnFragmentInteractionListener {
    /**
     * Read once in onCreate from the launch intent, and drives both the window setup and which
     * views are shown.
     */
    private var fromNoTopicsScreen = false

    // Fragment events
    override fun onCustomizeTopics(selectedTopics: ArrayList<Topic>) {
        // Uses a separate intent for the topics screen, so a later onOnboardingFinished still
        // reads from_no_topics_screen from the launch intent.
        val intent = Intent(this, YourNewsTopicsActivity::class.java)
        val defArrList = TopicUtil.getSelectedTopicNames(selectedTopics)
        // Stores the fragment's current selection first, because the topics screen compares its
        // own result against this saved list to decide whether preferences changed.
        PrefUtils.saveSelectedTopics(this, defArrList)
        startActivityForResult(intent, REQUEST_CODE_TOPIC_SELECTION)
    }

    /** request code used in showing Your News Topics Customization screen */
    companion object {
        private const val REQUEST_CODE_TOPIC_SELECTION = 1
    }

    override fun onOnboardingFinished(selectedTopics: ArrayList<Topic>) {
        // Onboarding Complete
        getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE).edit().putBoolean("your_news_on_boarded", true).apply()
        BasePrefUtils.setTopicsSelected(this)

        val defArrList = TopicUtil.getSelectedTopicNames(selectedTopics)
        PrefUtils.saveSelectedTopics(this, defArrList)
        // When launched from the no-topics screen, the activity only finishes and returns to its
        // caller; otherwise it opens MainActivity with post_topic set.
        if (!intent.getBooleanExtra("from_no_topics_screen", false)) {
            val displayIntent = Intent(this, MainActivity::class.java)
            displayIntent.putExtra("post_topic", true)
            displayIntent.putExtra("from_no_topics_screen", false)
            startActivity(displayIntent)
        }
        finish()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // Only the topics screen result is handled; its data carries topic_pref_change, set by
        // YourNewsTopicsActivity.onBackPressed.
        if (requestCode == REQUEST_CODE_TOPIC_SELECTION) {
            val interestlistFragment = supportFragmentManager.findFragmentById(R.id.interestlistFragment) as NewsSubscriptionLandingFragment
            val topicPrefChange = data!!.getBooleanExtra("topic_pref_change", false)
            if (topicPrefChange) {
                val fragmentVM = interestlistFragment.viewModel
                val mAdapter = fragmentVM.adapter
                // Replaces the adapter's items with a fresh build from the fragment's topic
                // config, then updates the selected count and the selection before the adapter
                // redraws everything.
                mAdapter.items = TopicUtil.buildTopics(
                    interestlistFragment.context!!,
                    interestlistFragment.yourNewsTopicConfig,
                )
                fragmentVM.selectedCount.value = fragmentVM.countSelectedItems()
                fragmentVM.refreshSelection()
                mAdapter.notifyDataSetChanged()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Forces light mode on this screen, whatever the app's night setting is.
        delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_NO
        fromNoTopicsScreen = intent.getBooleanExtra("from_no_topics_screen", false)
        if (fromNoTopicsScreen) {
            window.statusBarColor = resources.getColor(R.color.bar_topic_yournews)
        } else {
            // requestWindowFeature must run before setContentView, which is why the window setup
            // comes before the layout is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // FLAG_LAYOUT_NO_LIMITS lets the layout extend behind the status bar, which is why the
            // Skip label gets a top margin below.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            )
        }
        setContentView(R.layout.activity_your_news_onboarding)
        val cityscape = findViewById<ImageView>(R.id.cityscape)
        val tvSkip = findViewById<TextView>(R.id.tvSkip)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val btnText = findViewById<TextView>(R.id.btnText)
        val forYouLogo = findViewById<ImageView>(R.id.for_you_logo)
        if (fromNoTopicsScreen) {
            tvSkip.visibility = View.GONE
            cityscape.visibility = View.GONE
            toolbar.visibility = View.VISIBLE
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowTitleEnabled(false)
            toolbar.setNavigationOnClickListener { onBackPressed() }
            btnText.text = resources.getString(R.string.tv_apply)
            forYouLogo.visibility = View.VISIBLE
            // Clears the arrow drawable that the other layout shows.
            btnText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            tvSkip.visibility = View.VISIBLE
            cityscape.visibility = View.VISIBLE
            toolbar.visibility = View.GONE
            btnText.text = resources.getString(R.string.subscription_prompt_continue)
            btnText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow, 0)
            btnText.compoundDrawablePadding = 8
            forYouLogo.visibility = View.GONE
        }
        Utils().applyViewDelegate(toolbar)
        if (!fromNoTopicsScreen) {
            // Looks up the platform's status bar height dimen; getIdentifier returns 0 when it is
            // not found.
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            val topMargin: Int
            // Example: a 24dp status bar on a 2x screen gives 48px plus 16dp (32px), so 80px.
            // Without the dimen, the fallback is 32dp, which is 64px at 2x.
            topMargin = if (resourceId > 0) {
                resources.getDimensionPixelSize(resourceId) + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    16f,
                    resources.displayMetrics,
                ).toInt()
            } else {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    32f,
                    resources.displayMetrics,
                ).toInt()
            }
            val view = findViewById<TextView>(R.id.tvSkip)
            // tvSkip was made visible in this branch above, so the margin is always applied here.
            if (view.visibility == View.VISIBLE) {
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(0, topMargin, 0, 0)
            }
        }
        com.evrerel.android.commons.util.Utils.forcePortraitOnSmallScreen(this)
    }

    /**
     * Marks onboarding done without saving topics or calling setTopicsSelected, then opens
     * MainActivity with no extras.
     */
    override fun onSkipOnboarding() {
        // User clicked Skip
        getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE).edit().putBoolean("your_news_on_boarded", true).apply()
        val displayIntent = Intent(this, MainActivity::class.java)
        startActivity(displayIntent)
        finish()
    }
}
