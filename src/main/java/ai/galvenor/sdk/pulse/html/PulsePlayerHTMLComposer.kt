/*
 * Open public class with no members, so subclasses add all of its behaviour.
 */
package ai.galvenor.sdk.pulse.html

public open class PulsePlayerHTMLComposer {

}
