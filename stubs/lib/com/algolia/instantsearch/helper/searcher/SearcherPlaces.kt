// Stand-in for com.algolia.instantsearch.helper.searcher.SearcherPlaces (InstantSearch Android, not
// served in the version the app calls). The real one asks Algolia Places over the network; this one
// searches a small list of Indian cities kept here, by the typed text against each city's and state's
// words, and answers with the served Algolia client's model classes (PlacesQuery, PlaceLanguage,
// ResponseSearchPlacesMono). The query's hitsPerPage caps the answer.
package com.algolia.instantsearch.helper.searcher

import android.os.Handler
import android.os.Looper
import com.algolia.instantsearch.core.searcher.Searcher
import com.algolia.search.model.places.Country
import com.algolia.search.model.places.PlaceLanguage
import com.algolia.search.model.places.PlacesQuery
import com.algolia.search.model.response.ResponseSearchPlacesMono
import com.algolia.search.model.search.Language

class SearcherPlaces(
    val query: PlacesQuery = PlacesQuery(),
    val language: Language = Language.English
) : Searcher<ResponseSearchPlacesMono> {
    private val listeners = mutableListOf<(ResponseSearchPlacesMono) -> Unit>()
    private val handler = Handler(Looper.getMainLooper())

    override fun setQuery(text: String?) {
        query.query = text
    }

    override fun searchAsync() {
        val text = query.query.orEmpty().trim().lowercase()
        val countries = query.countries
        val hits = CITIES
            .filter { countries == null || Country.India in countries }
            .filter { (city, state) -> text.isEmpty() || "$city $state".lowercase().split(' ').any { it.startsWith(text) } }
            .take(query.hitsPerPage ?: CITIES.size)
            .map { (city, state) ->
                PlaceLanguage(
                    countryOrNull = "India",
                    cityOrNull = listOf(city),
                    localNamesOrNull = listOf(city),
                    administrativeOrNull = listOf(state),
                    countryCodeOrNull = Country.India,
                    isCityOrNull = true
                )
            }
        val response = ResponseSearchPlacesMono(hits = hits, nbHits = hits.size, processingTimeMS = 0, params = "query=$text")
        handler.post { listeners.toList().forEach { it(response) } }
    }

    /** Drops the answers not yet handed on. */
    override fun cancel() {
        handler.removeCallbacksAndMessages(null)
    }

    override fun addResponseListener(listener: (ResponseSearchPlacesMono) -> Unit) {
        listeners += listener
    }

    override fun removeResponseListener(listener: (ResponseSearchPlacesMono) -> Unit) {
        listeners -= listener
    }

    companion object {
        /** City to state. */
        val CITIES = listOf(
            "Mumbai" to "Maharashtra", "Pune" to "Maharashtra", "Nagpur" to "Maharashtra", "Nashik" to "Maharashtra",
            "New Delhi" to "Delhi", "Bengaluru" to "Karnataka", "Mysuru" to "Karnataka", "Chennai" to "Tamil Nadu",
            "Coimbatore" to "Tamil Nadu", "Hyderabad" to "Telangana", "Kolkata" to "West Bengal",
            "Ahmedabad" to "Gujarat", "Surat" to "Gujarat", "Jaipur" to "Rajasthan", "Udaipur" to "Rajasthan",
            "Lucknow" to "Uttar Pradesh", "Kanpur" to "Uttar Pradesh", "Patna" to "Bihar", "Bhopal" to "Madhya Pradesh",
            "Indore" to "Madhya Pradesh", "Kochi" to "Kerala", "Thiruvananthapuram" to "Kerala",
            "Chandigarh" to "Chandigarh", "Bhubaneswar" to "Odisha", "Guwahati" to "Assam", "Panaji" to "Goa"
        )
    }
}
