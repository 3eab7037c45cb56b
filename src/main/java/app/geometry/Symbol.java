/*
 * Holds a symbol's layers; layerCount entries are filled, plus one spare.
 */
package app.geometry;

final class Symbol
{
    public int layerCount;
    public Layer[] layers;

    Symbol()
    {
    }
}
