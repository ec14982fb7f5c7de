/*
 * Routes a list row click to one of four screens, chosen by kind: 0 opens a cash document, 1 acts
 * on a contractor according to the list's call_type, 2 edits a position of the current order, and
 * any other value starts a new sale. For kind 2 the row position identifies the item; every other
 * kind uses the row id. target must be an instance of the class that the chosen branch casts to.
 */
package pl.sj.mph.main;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.invoice.AppSettings;
import pl.sj.mph.model.PozycjeZamowienia;

final class ItemClickDispatcher implements AdapterView.OnItemClickListener {

	final public int kind;
	final private Object target;
	
	@Override
	public void onItemClick(AdapterView adapterView, View v, int position, long id) {
	    switch(this.kind) {
	    case 0:
	        KasaGotActivity.openDocument((KasaGotActivity)this.target, id);
	        break;
	    case 1:
	        ListaKontrahentowActivity dist = (ListaKontrahentowActivity)this.target;
	        // call_type 1, 7 and 9 pick a contractor, 0 opens one, 5 chooses one, and any other
	        // value only shows a toast.
	        if(dist.call_type != 1 && dist.call_type != 7 && dist.call_type != 9) {
	            if(dist.call_type == 0) {
	            	ListaKontrahentowActivity.editContractor(dist, id);
	            }
	            else if(dist.call_type == 5) {
	                ListaKontrahentowActivity.selectForRoute(dist, id);
	            }
	            else {
	            	Toast toast = Toast.makeText(dist.getApplicationContext(), "Nieznany typ wywołania: " + dist.call_type, Toast.LENGTH_SHORT);
	        		toast.show();
	            }
	        }
	        else {
	            ListaKontrahentowActivity.openContractorDetails(dist, id);
	        }
	       break;
	    case 2:
	    	// Nothing happens for an order whose priority is 1, nor when blocked is true.
	    	if(AppSettings.currentOrder.getPriority() != 1) {
	    		int typeFlag = AppSettings.currentOrder.getStatus();
	        	// check nr tax
	    		boolean blocked = android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "0000000000") == 0 && typeFlag == 1;
	        	
	        	if(!blocked) {
			        long flags = ((PozycjeZamowienia) AppSettings.linkedItems.get(position)).getStatusFlags();
			        // Items with bit 0x800 (2048) set go to manual entry. For example, flags 0x801
			        // masks to 2048 and matches, while 0x001 masks to 0 and opens the product
			        // editor instead, with the item and call type 3 passed as extras. In both
			        // branches selectedIndex records the position before the editor opens.
			        if((flags & 0x800L) == 2048L) {
				        ((OrderItemsFragment)this.target).selectedIndex = position;
				        ((OrderItemsFragment)this.target).openManualEntry(position);
			        }
			        else {
				    	Intent intent;
				        intent = new Intent(((OrderItemsFragment)this.target).getActivity(), SzczegolyTowaruNoweZamowienieActivity.class);
				        intent.putExtra("POZYCJA_ZAMOWIENIA", (Parcelable) AppSettings.linkedItems.get(position));
				        intent.putExtra("TYP_WYWOLANIA", 3);
				        ((OrderItemsFragment)this.target).selectedIndex = position;
				        ((OrderItemsFragment)this.target).startActivityForResult(intent, ((OrderItemsFragment)this.target).requestEdit);
			        }
	        	}
	    	}
	        break;
	    default:
	    	TrasowkaActivity.startNewSale((TrasowkaActivity)this.target, id);
	    }
	}

	public ItemClickDispatcher(int kind, Object target) {
	    this.kind = kind;
	    this.target = target;
	}
}
