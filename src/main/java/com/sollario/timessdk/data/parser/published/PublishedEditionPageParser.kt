/*
 * Parses a downloaded edition page on top of TemplatePageParser. The page is flagged as
 * downloaded, article headlines can be taken from puzzles, and media objects are filled from the
 * raw JSON when the base parse left none. Errors in the article and media steps are reported as
 * ContentException and that step is skipped, so the rest of the page still comes back.
 */
package com.sollario.timessdk.data.parser.published

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.config.PSConfigEditionRules
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.MediaObject
import com.sollario.reader_sdk.component.`object`.content.template.TemplateArticle
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePuzzle
import com.sollario.reader_sdk.component.parser.ListParser
import com.sollario.reader_sdk.component.parser.content.template.TemplateArticleParser
import com.sollario.reader_sdk.component.parser.content.template.TemplatePageParser

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * The section map reaches the base parser through an unchecked cast to a map of String to
 * TemplateSection.
 */
open class PublishedEditionPageParser(editionGuid: String?, hashMap: HashMap<*, *>?, psConfigEditionRules: PSConfigEditionRules?, pksGuid: String?
) : TemplatePageParser(editionGuid, hashMap as HashMap<String, com.sollario.reader_sdk.component.`object`.content.template.TemplateSection>?, psConfigEditionRules, pksGuid)
{

     /**
      * Articles are parsed as a list with TemplateArticleParser for this edition and stored as the
      * page's fullArticles. If the JSON yields no list, fullArticles is left untouched.
      */
     public override fun parseArticles(jsonArray: JSONArray?, puzzles: List<TemplatePuzzle>?) {
         try {
             val articles = mParserManager.parse(
                 ListParser(TemplateArticleParser(mEditionGuid)),
                 jsonArray,
                 null
             ) as? List<TemplateArticle?>?
             if (articles != null) {
                 // Headlines are replaced by position only when the counts match. With 3 puzzles
                 // and 3 articles, article 0 gets puzzle 0's displayName, and so on. With 3
                 // puzzles and 4 articles, headlines stay as parsed. Null articles are skipped.
                 if(puzzles != null && puzzles.size == articles.size){
                     for((index, article) in articles.withIndex()){
                         article?.headline = puzzles[index].displayName
                     }
                 }
                 (mResult as TemplatePage).fullArticles = articles
             }
         } catch(t: Throwable){
             ReaderManager.reportError(
                 ContentException(
                     ContentException.Reason.EXCEPTION,
                     this.javaClass.simpleName,
                     t
                 )
             )
         }
    }

    override fun parse(result: Any?, response: Int): TemplatePage? {
        val templatePage = super.parse(result, response)!!
        templatePage.setIsDownloaded(true)
        if (result is JSONObject) {

            //Parse media objects only if they are missing or empty
            if ((templatePage.mediaObjects == null
                        || templatePage.mediaObjects != null && templatePage.mediaObjects.isEmpty()))
            {
                // Stays null if the mediaObject key is absent or its parsing fails, so an empty
                // list from the base parse is replaced by null.
                var mediaObjectsList: List<MediaObject?>? = null
                val mediaObjectsJSON = result.optJSONArray("mediaObject")
                if(mediaObjectsJSON != null){
                    try {
                        mediaObjectsList  = ((ReaderManagerInstance.getInstance())
                            .parserManager.getMediaObjectsParser<List<MediaObject>>(null).parse(mediaObjectsJSON) as List<MediaObject?>?)
                    } catch (t: Throwable){
                        ReaderManager.reportError(
                            ContentException(
                                ContentException.Reason.EXCEPTION,
                                this.javaClass.simpleName,
                                t
                            )
                        )
                    }
                }
                templatePage.mediaObjects = mediaObjectsList
            }
        }
        return templatePage
    }
}
