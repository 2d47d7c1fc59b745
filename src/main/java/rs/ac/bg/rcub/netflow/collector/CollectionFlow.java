/*
 * Empty abstract base type with no members; CFlow extends it.
 */
package rs.ac.bg.rcub.netflow.collector;

public abstract class CollectionFlow {
}
