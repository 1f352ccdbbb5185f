/*
 * Two shape values, SQUARE and CIRCLE, with no fields or methods.
 */
package velrifen.common.utils.misc;

public enum GenShape
{
    SQUARE,
    CIRCLE,
    ;
}
