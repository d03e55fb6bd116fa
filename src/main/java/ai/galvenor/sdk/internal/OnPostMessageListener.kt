package ai.galvenor.sdk.internal

/**
 * Marks a presenter that receives messages posted by the player page.
 */
interface OnPostMessageListener
