package com.evrerel.rainbow.article.model;

public final class R {
}
