/*
 * Lets the user search cities in India through Algolia Places and hands the chosen city and state
 * back to the calling activity. The query, searcher, search box connector and connection handler
 * are built as fields. onCreate joins the search view and the list adapter into that handler and
 * starts a first search. Tapping a result sets RESULT_OK with "City" and "State" extras and
 * finishes. onDestroy cancels any running search and clears the connection, which disconnects
 * everything onCreate joined.
 */
package com.selsatec.iken.student.onboarding

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.algolia.instantsearch.core.connection.ConnectionHandler
import com.algolia.instantsearch.core.hits.connectHitsView
import com.algolia.instantsearch.helper.android.list.autoScrollToStart
import com.algolia.instantsearch.helper.android.searchbox.SearchBoxViewAppCompat
import com.algolia.instantsearch.helper.searchbox.SearchBoxConnector
import com.algolia.instantsearch.helper.searchbox.connectView
import com.algolia.instantsearch.helper.searcher.SearcherPlaces
import com.algolia.search.model.places.Country
import com.algolia.search.model.places.PlaceType
import com.algolia.search.model.places.PlacesQuery
import com.algolia.search.model.search.Language
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.student.onboarding.adapter.Adapter
import kotlinx.android.synthetic.main.activity_places.*

class PlacesActivity : BaseActivity() {
    // Limits results to cities in India, 10 per page, without using the device's IP location to
    // rank them.
    val query: PlacesQuery = PlacesQuery(
        type = PlaceType.City,
        hitsPerPage = 10,
        aroundLatLngViaIP = false,
        countries = listOf(Country.India)
    )
    private val searcher = SearcherPlaces(query = query, language = Language.English)
    private val searchBox = SearchBoxConnector(searcher = searcher)
    val adapter = Adapter()
    private val connection = ConnectionHandler(searchBox)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val w = window
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val decorView = w.decorView
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.systemUiVisibility = uiOptions
        if (Build.VERSION.SDK_INT >= 21) {
            w.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_places)
        // Adding each connection to the handler with += is what lets connection.clear() in
        // onDestroy undo all of them together.
        connection += searchBox.connectView(SearchBoxViewAppCompat(searchView))
        // Passes each response's hits list to the adapter, replacing the rows shown.
        connection += searcher.connectHitsView(adapter) { it.hits }
        placesList.itemAnimator = null
        placesList.adapter = adapter
        placesList.layoutManager = LinearLayoutManager(this)
        // Scrolls the list back to the top whenever the adapter receives new results.
        placesList.autoScrollToStart(adapter)
        // Runs the query once before any typing, so the list starts filled with cities.
        searcher.searchAsync()
        iv_toggle.setOnClickListener {
            onBackPressed()
        }
        // The caller reads these two extras from the result intent, for example in
        // onActivityResult.
        adapter.setOnItemClick { city, state ->
            val intent = Intent()
            intent.putExtra("City", city)
            intent.putExtra("State", state)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        searcher.cancel()
        connection.clear()
    }
}
