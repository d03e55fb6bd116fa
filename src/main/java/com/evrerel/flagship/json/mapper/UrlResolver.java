package com.evrerel.flagship.json.mapper;

/**
 * This is used to map relative URLs to absolute URLs Produced by the feed mapper
 */
public interface UrlResolver {
}
