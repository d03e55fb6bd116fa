/*
 * Wraps several small operations as one Function, choosing by kind on each apply call and using
 * the captured target as the second operand. Kind 0 passes a list and an article to
 * TemplateArticleDao.indexOfArticle. Kind 2 looks the input string up in a string map. Kind 1 and
 * every other value copy an input list into an array whose runtime class comes from the captured
 * collector's elementType.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.apache.commons.lang3.Streams;

/**
 * Single function class whose behaviour is chosen by {@code kind}, applied to the captured
 * {@code target}.
 */
public final class DispatchingFunction implements Function {
  public final int kind;

  public final Object target;

  public DispatchingFunction(final Object target, final int kind) {
    this.kind = kind;
    this.target = target;
  }

  @SuppressWarnings({"unchecked", "unused"})
  @Override
  public final Object apply(Object input) {
    switch (kind) {
      case 0: {
        List target = (List) this.target;
        TemplateArticle input1 = (TemplateArticle) input;
        return TemplateArticleDao.indexOfArticle(target, input1);
      }

      case 1: {
        Streams.ArrayCollector target = (Streams.ArrayCollector) this.target;
        List<?> input1 = (List<?>) input;
        Set<?> characteristics = Streams.ArrayCollector.a;
        // The array is created at the list's exact size, so toArray fills it in place; a
        // three-item list yields a new length-3 array of elementType, and an element of another
        // type throws ArrayStoreException.
        return input1.toArray((Object[]) Array.newInstance(target.elementType, input1.size()));
      }

      case 2: {
        Map<String, String> target = (Map<String, String>) this.target;
        String input1 = (String) input;
        // Gives null when the key is absent.
        return target.get(input1);
      }

      default: {
        org.apache.commons.lang3.stream.Streams.ArrayCollector target = (org.apache.commons.lang3.stream.Streams.ArrayCollector) this.target;
        List<?> input1 = (List<?>) input;
        Set<?> characteristics = org.apache.commons.lang3.stream.Streams.ArrayCollector.a;
        return input1.toArray((Object[]) Array.newInstance(target.elementType, input1.size()));
      }
    }
  }
}
