package com.evrerel.flagship.json.mapper

/**
 * Declares no members.
 */
internal object AuthorInfoMapper {
}
