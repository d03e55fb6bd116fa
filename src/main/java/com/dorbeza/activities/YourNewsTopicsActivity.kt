/*
 * Hosts YourNewsTopicFragment for editing topics and reports back through the activity result.
 * onCreate sets up the toolbar and back button and hands the launch extras to the fragment. On
 * back, it collapses the topic groups and reads the selected names from the fragment's view model.
 * For a logged-in user with a selection, it marks topics as selected. It then compares the
 * selection with the saved list, saves any change, and returns current_topics_count and
 * topic_pref_change with RESULT_OK.
 */
package com.dorbeza.activities

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.dorbeza.R
import com.dorbeza.binding.TopicUtil
import com.dorbeza.fragments.YourNewsTopicFragment
import com.dorbeza.settings.PrefUtils
import com.dorbeza.util.EdgeToEdgeUtil
import com.main.paywall.PaywallHelper
import com.selrator.settings.BasePrefUtils
import com.evrerel.android.commons.util.Utils

class YourNewsTopicsActivity : AppCompatActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_your_news_topics)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The toolbar's back icon routes through onBackPressed, so both ways out save the
        // selection and set the result.
        toolbar?.findViewById<ImageView?>(R.id.back)?.setOnClickListener { onBackPressed() }

        val win = window
        win.statusBarColor = resources.getColor(R.color.bar_topic_yournews)
        Utils.forcePortraitOnSmallScreen(this)
        val mTopicFragment = YourNewsTopicFragment()
        mTopicFragment.arguments = intent.extras
        // Keeps a single topics fragment in R.id.content, which onBackPressed looks up by that id.
        supportFragmentManager.beginTransaction().replace(R.id.content, mTopicFragment).commit()
        EdgeToEdgeUtil().applyEdgeToEdge(this)
    }

    override fun onBackPressed() {
        val f = supportFragmentManager.findFragmentById(R.id.content)
        lateinit var selectedTopicList: ArrayList<String>
        if (f is YourNewsTopicFragment) {
            val yvm = f.viewModel
            selectedTopicList = TopicUtil.getSelectedTopicNames(
                yvm.topics.value!!,
            )
            for (tpSet in yvm.topics.value!!) {
                tpSet.isExpanded = false
            }
        }
        val user = PaywallHelper.getInstance()
        if (user.isUserLoggedIn) {
            if (selectedTopicList.size > 0) {
                // Sets the flag only once; later visits leave it as it is.
                if (!getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE).getBoolean("topics_selected", false)) {
                    BasePrefUtils.setTopicsSelected(this)
                }
            }
        }

        // Check if preferences changed
        val prevList = PrefUtils.getSelectedTopics(this)
        // Copy of the saved list, taken before the saved list may be overwritten.
        val iniList = prevList.toList()
        var preferenceChange = false
        // A difference in size alone counts as a change.
        if (prevList.size != selectedTopicList.size) {
            // Save the original initial value since we are going to update it
            // with current selected topics.
            getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE).edit().putStringSet("selected_topics_init", HashSet(prevList as List<String>)).apply()
            PrefUtils.saveSelectedTopics(this, selectedTopicList)
            preferenceChange = true
        } else {
            // Use retainAll on a mutable copy so the selected list is not changed.
            val topicList = selectedTopicList.toMutableList()
            topicList.retainAll(iniList.toSet())
            // With equal sizes, a change shows as saved names missing from the new list. Example:
            // saved [A,B,C] and new [A,B,D] leave [A,B] after retainAll, and 2 < 3, so the change
            // is saved. A different order alone keeps 3 and is not a change.
            if (topicList.size < iniList.size) {
                getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE).edit().putStringSet("selected_topics_init", HashSet(prevList as List<String>)).apply()
                PrefUtils.saveSelectedTopics(this, selectedTopicList)
                preferenceChange = true
            }
        }
        // The extras go on this activity's own launch intent, which is returned as the result
        // data; the onboarding screen reads topic_pref_change from it.
        intent.putExtra("current_topics_count", selectedTopicList.size)
        intent.putExtra("topic_pref_change", preferenceChange)
        setResult(RESULT_OK, intent)
        super.onBackPressed()
    }
}
