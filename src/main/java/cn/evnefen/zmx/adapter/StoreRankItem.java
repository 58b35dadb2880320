/*
 * Declares an empty class that can pass through Java serialization but carries no state.
 */
package cn.evnefen.zmx.adapter;

import java.io.Serializable;

public class StoreRankItem implements Serializable {
}
