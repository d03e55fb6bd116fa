/*
 * Maps a user's followed topic ids onto ids the current topics config recognises, and migrates
 * legacy paths where a fixed table knows a replacement. mapTopicsToTerms drives the flow. It
 * removes duplicate ids, uses collectTopicIds to split them into ids the config contains and the
 * rest, and hands the rest to convertInvalidTopicsToTerms, which looks each one up with
 * mapLegacyPathToTerm. Each successful migration is also written back to the saved selected topics
 * in preferences, so calling what looks like a mapping function changes stored state.
 * buildTopicFromSection separately turns a config section into a Topic with its tag and location
 * path segments collapsed.
 */
package com.dorbeza.content.utils

import android.content.Context
import android.util.Log
import com.dorbeza.settings.PrefUtils
import com.selrator.IMainApp
import com.selrator.config.Section
import com.selrator.config.Topic
import com.selrator.config.YourNewsTopicsConfig

/**
 * Has no instance state; every member lives in the companion object and is called through the
 * class name.
 */
class ContentUtils {

    companion object{

        /**
         * Shared by all callers through the companion; reading it before something assigns it
         * throws UninitializedPropertyAccessException. mapTopicsToTerms does not read it and takes
         * its config from the application context instead.
         */
        lateinit var yourNewsTopicsConfig: YourNewsTopicsConfig


        /**
         * The id and the single path both have each '/tags/' or '/locations/' segment replaced by
         * one slash, so '/tags/weather' becomes '/weather' and '/locations/news/norfolk' becomes
         * '/news/norfolk'. The section name is passed through unchanged, and subtopics may be
         * null.
         */
        fun buildTopicFromSection(section: Section, subtopics: List<Topic>?): Topic {
            return Topic(
                section.sectionId.replace("/tags/", "/").replace("/locations/", "/"),
                listOf(section.sectionPath.replace("/tags/", "/").replace("/locations/", "/")),
                section.sectionName,
                subtopics,
                emptyList(),
                null
            )
        }

        /**
         * Exact, case-sensitive key lookup with no prefix or partial matching: '/news/crime' gives
         * '/crime-public-safety', but '/news/crime/' and '/news/crime/court' both give null. Null
         * means no known replacement, and convertInvalidTopicsToTerms then drops that id.
         */
        fun mapLegacyPathToTerm(path : String) : String? {

             // Built anew on every call. Several keys map to themselves, such as '/espanol', and
             // that still counts as a successful migration. Many keys share one target, so results
             // can repeat until mapTopicsToTerms removes duplicates.
             val map = mapOf(
                 "/autos" to "/automotive",
                 "/breaking-news" to "/latest-headlines",
                 "/business/careers-finance" to "/careers",
                 "/business/real-estate" to "/real-estate",
                 "/business/reatail-watch" to "/retail",
                 "/business/tourism" to "/tourism",
                 "/celebrity" to "/celebrities",
                 "/cities/chesapeake" to "/chesapeake",
                 "/cities/gloucester" to "/gloucester-county",
                 "/cities/hampton" to "/hampton",
                 "/cities/newport-news" to "/newport-news",
                 "/cities/norfolk" to "/norfolk",
                 "/cities/portsmouth" to "/portsmouth",
                 "/cities/virginia-beach" to "/virginia-beach",
                 "/cities/williamsburg-james-city" to "/williamsburg",
                 "/cities/york-poquoson" to "/york-county",
                 "/columns" to "/columnists",
                 "/community/east-hartford" to "/east-hartford",
                 "/community/farmington" to "/farmington",
                 "/community/glastonbury" to "/glastonbury",
                 "/community/hartford" to "/hartford",
                 "/community/manchester" to "/manchester",
                 "/community/middletown" to "/middletown",
                 "/community/new-britain" to "/new-britain",
                 "/community/simsbury" to "/simsbury",
                 "/community/west-hartford" to "/west-hartford",
                 "/community/wethersfield" to "/wethersfield",
                 "/consumer-reviews" to "/best-reviews",
                 "/crime" to "/crime-public-safety",
                 "/ctnow/arts-theater" to "/theater",
                 "/ctnow/food-drink" to "/restaurants-food-drink",
                 "/ctnow/things-to-do" to "/ctnow",
                 "/dining/drink" to "/restaurants-food-drink",
                 "/dining" to "/restaurants-food-drink",
                 "/entertainment/books" to "/books",
                 "/entertainment/broadway" to "/theater",
                 "/entertainment/food-drink/restaurants" to "/restaurants-food-drink",
                 "/entertainment/food-drink" to "/restaurants-food-drink",
                 "/entertainment/museums" to "/museums",
                 "/entertainment/music" to "/music-concerts",
                 "/entertainment/restaurants-and-bars" to "/restaurants-food-drink",
                 "/entertainment/theater" to "/theater",
                 "/entertainment/things-to-do" to "/things-to-do",
                 "/entertainment/what-to-watch" to "/tv-streaming",
                 "/espanol" to "/espanol",
                 "/food-drink" to "/restaurants-food-drink",
                 "/food-restaurants" to "/restaurants-food-drink",
                 "/gambling" to "/betting",
                 "/government/elections" to "/election",
                 "/government/local" to "/local-politics",
                 "/government" to "/politics",
                 "/history" to "/history",
                 "/horoscopes" to "/horoscopes",
                 "/inside-business" to "/inside-business",
                 "/investigations" to "/investigations",
                 "/latest" to "/latest-headlines",
                 "/life-style/eats" to "/restaurants-food-drink",
                 "/life-style/health" to "/health",
                 "/life-style" to "/things-to-do",
                 "/life/home-garden" to "/home-garden",
                 "/life" to "/things-to-do",
                 "/lifestyles/fashion" to "/fashion",
                 "/lifestyles/health" to "/health",
                 "/lifestyles/home-and-garden" to "/home-garden",
                 "/lifestyles/parenting" to "/parenting-family",
                 "/lifestyles" to "/things-to-do",
                 "/local/broward" to "/broward-county",
                 "/local/palm-beach" to "/palm-beach",
                 "/local" to "/local-news",
                 "/marijuana" to "/marijuana",
                 "/maryland/anne-arundel" to "/anne-arundel-county",
                 "/maryland/baltimore-county" to "/baltimore-county",
                 "/maryland/carroll" to "/carroll-county-times",
                 "/maryland/harford/aegis" to "/the-aegis",
                 "/maryland/howard" to "/howard-county",
                 "/maryland" to "/maryland",
                 "/military" to "/military",
                 "/new-york/bronx" to "/bronx",
                 "/new-york/brooklyn" to "/brooklyn",
                 "/new-york/education" to "/education",
                 "/new-york/manhattan" to "/manhattan",
                 "/new-york/nyc-crime" to "/nyc-crime",
                 "/new-york/queens" to "/queens",
                 "/new-york" to "/new-york-news",
                 "/news/breaking" to "/latest-headlines",
                 "/news/crime" to "/crime-public-safety",
                 "/news/education" to "/education",
                 "/news/elections" to "/election",
                 "/news/environment" to "/environment",
                 "/news/florida" to "/florida-news",
                 "/news/local/allentown" to "/allentown",
                 "/news/local/bethlehem" to "/bethlehem",
                 "/news/local/east-penn" to "/east-penn",
                 "/news/local" to "/local-news",
                 "/news/pennsylvania" to "/pennsylvania-news",
                 "/news/police" to "/crime-public-safety",
                 "/news/politics/new-york-elections-government" to "/new-york-politics",
                 "/news/politics/us-elections-government" to "/national-politics",
                 "/news/politics" to "/politics",
                 "/news/transportation" to "/transportation",
                 "/news/weather/hurricane" to "/hurricanes",
                 "/news/weather" to "/weather",
                 "/news/world" to "/world",
                 "/news" to "/news",
                 "/obituaries" to "/news-obituaries",
                 "/opinion/commentary" to "/commentary",
                 "/opinion/editorials" to "/editorials",
                 "/opinion/letters" to "/letters-to-the-editor",
                 "/opinion/op-ed" to "/editorials",
                 "/pets" to "/pets-animals",
                 "/photos" to "/photos-and-videos",
                 "/politics/capitol-watch" to "/capitol-watch",
                 "/politics/elections" to "/election",
                 "/real-estate" to "/real-estate",
                 "/snyde" to "/snyde",
                 "/space" to "/space",
                 "/sports/baseball/mets" to "/new-york-mets",
                 "/sports/baseball/yankees" to "/new-york-yankees",
                 "/sports/baseball" to "/baseball",
                 "/sports/basketball/knicks" to "/new-york-knicks",
                 "/sports/basketball/nets" to "/brooklyn-nets",
                 "/sports/basketball" to "/nba",
                 "/sports/bears" to "/chicago-bears",
                 "/sports/blackhawks" to "/chicago-blackhawks",
                 "/sports/bulls" to "/chicago-bulls",
                 "/sports/college" to "/college-sports",
                 "/sports/cubs" to "/chicago-cubs",
                 "/sports/eagles" to "/philadelphia-eagles",
                 "/sports/fau-owls" to "/fau-owls",
                 "/sports/florida-gators" to "/florida-gators",
                 "/sports/florida-panthers" to "/florida-panthers",
                 "/sports/florida-state-seminoles" to "/florida-state-seminoles",
                 "/sports/football/giants" to "/new-york-giants",
                 "/sports/football/jets" to "/new-york-jets",
                 "/sports/football" to "/nfl",
                 "/sports/golf" to "/golf",
                 "/sports/high-school" to "/high-school-sports",
                 "/sports/high-schools" to "/high-school-sports",
                 "/sports/highschool" to "/high-school-sports",
                 "/sports/hockey/islanders" to "/new-york-islanders",
                 "/sports/hockey/rangers" to "/new-york-rangers",
                 "/sports/hockey" to "/nhl",
                 "/sports/inter-miami" to "/inter-miami",
                 "/sports/ironpigs-phillies" to "/philadelphia-phillies",
                 "/sports/miami-dolphins" to "/miami-dolphins",
                 "/sports/miami-heat" to "/miami-heat",
                 "/sports/miami-hurricanes" to "/miami-hurricanes",
                 "/sports/miami-marlins" to "/miami-marlins",
                 "/sports/orioles" to "/baltimore-orioles",
                 "/sports/orlando-magic" to "/orlando-magic",
                 "/sports/outdoors" to "/outdoors",
                 "/sports/penn-state" to "/penn-state",
                 "/sports/phantoms-flyers" to "/nhl",
                 "/sports/ravens" to "/baltimore-ravens",
                 "/sports/soccer" to "/soccer",
                 "/sports/terps" to "/terps",
                 "/sports/ucf-knights" to "/ucf-knights",
                 "/sports/uconn-football" to "/uconn-football",
                 "/sports/uconn-mens-basketball" to "/uconn-mens-basketball",
                 "/sports/uconn-womens-basketball" to "/uconn-womens-basketball",
                 "/sports/white-sox" to "/chicago-white-sox",
                 "/tidewater-review" to "/tidewater-review",
                 "/topic-editorials" to "/editorials",
                 "/topic-high-school-sports" to "/high-school-sports",
                 "/topic-politics" to "/politics",
                 "/travel/attractions/the-daily-disney" to "/disney-world",
                 "/travel/explore-florida" to "/explore-florida",
                 "/travel/florida-cruise-guide" to "/florida-cruise-guide",
                 "/virginiagazette" to "/virginia-gazette",
                 "/visuals" to "/photos-and-videos",
                 "/weather/hurricane" to "/hurricanes"
            )
            return map[path]
        }

        /**
         * Returns the replacement ids in input order and skips ids with no mapping; unmapped ids
         * stay unchanged in the saved selection. For each mapped id the saved selection is read
         * again, so rewrites from earlier iterations are kept, and then saved.
         */
        private fun convertInvalidTopicsToTerms(
            context: Context,
            invalidTopicsList: ArrayList<String>
        ): List<String> {

            return try {
                val topicPathList = ArrayList<String>()
                invalidTopicsList.forEach { invalidTopicId ->
                    mapLegacyPathToTerm(invalidTopicId)?.let { newTopicId ->

                        topicPathList.add(newTopicId)

                        //We should now update the User's selectedTopicsList
                        // Update the old invalid Path/Id to the valid one
                        PrefUtils.getSelectedTopics(context)
                            .toList()
                            .toMutableList().let { selectedTopicList ->
                                val invalidTopicIdIndex =
                                    selectedTopicList.indexOf(invalidTopicId)
                                // indexOf finds only the first match, so if the old id were stored
                                // twice only one copy would be rewritten. When the id is not
                                // stored at all, the list is still saved unchanged.
                                if (invalidTopicIdIndex > -1) {
                                    selectedTopicList[invalidTopicIdIndex] = newTopicId
                                }
                                // Saving inside the loop means that if a later iteration throws,
                                // the earlier rewrites stay in preferences even though the method
                                // then returns an empty list.
                                PrefUtils.saveSelectedTopics(
                                    context,
                                    ArrayList(selectedTopicList.map { it as String })
                                )
                            }

                    }
                }

                topicPathList
            } catch (e: Exception) {
                // Any failure, including one thrown by the preference helpers, is logged and gives
                // an empty list, so mapTopicsToTerms then keeps only the ids that were already
                // valid.
                Log.e(
                    "convertNotValidTopicsToWpTermTopicsIdsException",
                    e.stackTraceToString()
                )
                listOf()
            }
        }

        /**
         * Collects exactly two levels: each top-level topic id plus the ids of its direct
         * subtopics; deeper nesting is not visited. The LinkedHashSet drops duplicate ids and
         * keeps first-seen order, and a null subTopics list adds nothing.
         */
        private fun collectTopicIds(topics: List<Topic>): Set<String> {
            val ids = LinkedHashSet<String>()
            topics.forEach { topic ->
                ids.add(topic.id)
                topic.subTopics?.forEach { subTopic ->
                    ids.add(subTopic.id)
                }
            }
            return ids
        }

        /**
         * The result lists the valid ids first, in first-seen input order, followed by the
         * migrated ids in the same order. Example with stripLeadingSlash true, a config containing
         * '/news', and input ['/news', '/news', '/dining']: the set gives ['/news', '/dining'],
         * '/news' is valid, '/dining' migrates to '/restaurants-food-drink', and the output is
         * ['news', 'restaurants-food-drink'].
         */
        fun mapTopicsToTerms(
            selectedTopicsIDsList: ArrayList<String>,
            context: Context,
            stripLeadingSlash: Boolean
        ): List<String> {
            // Precondition: context must implement IMainApp. If it does not, the cast throws
            // before any migration runs, and the catch below returns an empty list without
            // touching the saved selection.
            return try {
                //remove possible duplications
                val resolvedSelectedTopicsList = mutableSetOf<String>()
                // mutableSetOf keeps insertion order, so later steps see each id once, in the
                // position where it first appeared.
                selectedTopicsIDsList.forEach { resolvedSelectedTopicsList.add(it) }


                // Setup Wordpress term's topic (section/region)
                // ex: wpTermTopics["/news", "/weather"]
                //We should check if what the user was following was a still valid topic
                //  if not valid topic, we'll try to migrate the old one to the new one
                val validTopicsIdSet = collectTopicIds((context as IMainApp).configManager.yourNewsTopicsConfig.topics)

                //Valid topics from the provided selectedTopicsIDsArray
                val validSelectedTopicsIdList = ArrayList<String>()
                resolvedSelectedTopicsList.forEach { topicId ->
                    if (topicId in validTopicsIdSet) {
                        validSelectedTopicsIdList.add(topicId)
                    }
                }
                val wpTermTopicsIdsList = validSelectedTopicsIdList.toList().toMutableList()


                // Convert/Migrate invalid topics to the new WordPress-recognized wpTerm ID format
                val notValidTopicsIdsList = ArrayList<String>()
                // This pass and the one above split the same set completely, so each id is either
                // kept as valid or offered for migration, never both.
                resolvedSelectedTopicsList.forEach { topicId ->
                    if (topicId !in validTopicsIdSet) {
                        notValidTopicsIdsList.add(topicId)
                    }
                }
                // Replacement ids are not checked against the config, so a replacement the config
                // lacks is still returned.
                val convertedNewWpTermTopicsIdsList = convertInvalidTopicsToTerms(
                    context = context,
                    notValidTopicsIdsList
                )
                if (convertedNewWpTermTopicsIdsList.isNotEmpty()) {
                    wpTermTopicsIdsList.addAll(convertedNewWpTermTopicsIdsList)
                }


                // Finally, strip slashes, remove duplicates and
                //return the final list
                if (stripLeadingSlash) {
                    // At most one slash is removed at each end, and distinct then merges ids that
                    // now match: '/news/' and '/news' both become 'news'. Inner slashes remain, so
                    // '/news/world' becomes 'news/world'.
                    wpTermTopicsIdsList.map { it.removePrefix("/").removeSuffix("/") }.distinct()
                        .toList()
                } else {
                    // Only a trailing slash is removed here, so '/news/' and '/news' collapse into
                    // a single '/news' while the leading slash stays.
                    wpTermTopicsIdsList.map { it.removeSuffix("/") }.distinct()
                        .toList()
                }


            } catch (e: Exception) {
                // A failure anywhere gives an empty list rather than the input, so callers cannot
                // tell an error apart from having no topics.
                Log.e("mapTopicsToWordPressTermsException", e.stackTraceToString())
                listOf()
            }
        }
    }

}
