/*
 * Converts a Section and, recursively, its children into a SectionModel; null children stay null,
 * and linkType is not carried over.
 */
@file:JvmName("SiteServiceConfigKt")

package com.selrator.config

import com.evrerel.flagship.features.sections.model.SectionModel

fun Section.toSectionsModel(): SectionModel {
  val children = sections?.map {
    it.toSectionsModel()
  }
  return SectionModel(sectionId, sectionPath, sectionName, sectionNavName, children, syncByDefault, subType)
}
