// Stand-in for the PDF SDK's action parameter (the vendor's closed library is not available); the
// stand-in engine never creates one.
package com.soldebex.pdf;

public class ActionParameter {
}
