/*
 * Adapts a Vector of InstallPieces to FakeNdTreeProvider as a two-column tree. The vector's
 * entries are the top-level nodes, and below them the tree follows each piece's visual children.
 * Column 0 shows a piece's name and column 1 is always blank.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.ShortName;

import java.util.Vector;

/**
 * Provides an adapter to a Tree of InstallPieces 
 * for the FakeNd Tree 
 *
 */
public class FakeNdInstallPieceProvider implements FakeNdTreeProvider {

	public Vector pieces;
   
	public FakeNdInstallPieceProvider(Vector pieces){
		this.pieces = pieces;
	}
	
	public int getColCount() {
		return 2;
	}

	public int getColumnWidth(int col){
		switch(col){
			case 0:
				return 200;
			default:
				return 50;
		}
	}

	public Object getFirstChild(Object parent) {
		InstallPiece ip = (InstallPiece)parent;
		if(ip.getNumberVisualChildren() != 0){
			return ip.getVisualChildAt(0);
		}
		return null;
	}

	public Object getFirstRootNode() {
		if(pieces.size() > 0){
			return pieces.elementAt(0);
		}
		return null;
	}

	public Object getNextSibling(Object obj) {
		InstallPiece ip = (InstallPiece)obj;
		InstallPiece parent = ip.getVisualParent();
		if(parent != null){
			// Pieces whose visual parent is the Installer are top-level nodes, so their next
			// sibling comes from the pieces vector rather than from the parent's children.
			if(parent instanceof Installer){
				Installer installer = (Installer)parent;
				int indexOf = pieces.indexOf(ip);
				if(indexOf < pieces.size() - 1){ // 0 indexed
					return pieces.elementAt(indexOf + 1);
				}
				return null;
			}else{
				int indexOf = parent.getIndexOfVisualChild(ip);
				if(indexOf < parent.getNumberVisualChildren() - 1){ 
					return parent.getVisualChildAt(indexOf + 1);
				}
				return null;
			}
		}
		return null;
	}

	/**
	 * Reports children for every node, so a leaf shows up only when getFirstChild returns null.
	 */
	public boolean hasChildren(Object node) {
		InstallPiece ip = (InstallPiece)node;
		return true;
	}

	public String getText(Object obj, int col) {
		if(col == 1)
			return "";
		else{
			InstallPiece ip = (InstallPiece)obj;
			// Pieces implementing ShortName show their short name instead of the visual name.
			if(ip instanceof ShortName){
				return ((ShortName)ip).getShortName();
			}else{
				return ip.getVisualName();
			}
		}
	}
}
