package pl.sj.mph.main;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.invoice.AppSettings;
import pl.sj.mph.model.PozycjeZamowienia;

/**
 * One click listener shared by several lists. kind decides how target is cast, so target must be
 * the type that kind expects.
 */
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
	        // callType 1, 7 and 9 pick a contractor, 0 opens one, 5 chooses one, and any other
	        // value only shows a toast.
	        if(dist.callType != 1 && dist.callType != 7 && dist.callType != 9) {
	            if(dist.callType == 0) {
	            	ListaKontrahentowActivity.openContractor(dist, id);
	            }
	            else if(dist.callType == 5) {
	                ListaKontrahentowActivity.chooseContractor(dist, id);
	            }
	            else {
	            	Toast toast = Toast.makeText(dist.getApplicationContext(), "Nieznany typ wywołania: " + dist.callType, Toast.LENGTH_SHORT);
	        		toast.show();
	            }
	        }
	        else {
	            ListaKontrahentowActivity.pickContractor(dist, id);
	        }
	       break;
	    case 2:
	    	// Clicks on an edit-locked order are ignored.
	    	if(AppSettings.currentOrder.getEditLock() != 1) {
	    		int typeFlag = AppSettings.currentOrder.getTypeFlag();
	        	// check nr tax
	    		boolean blocked = android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "0000000000") == 0 && typeFlag == 1;
	        	
	        	// For type flag 1 the position is not opened when the tax number check returns 0.
	        	if(!blocked) {
			        long flags = ((PozycjeZamowienia) AppSettings.orderItems.get(position)).getStatusFlags();
			        // Positions with bit 0x800 (2048) set are edited in place. Others open the
			        // product details activity with call type 3.
			        if((flags & 0x800L) == 2048L) {
				        ((OrderItemsFragment)this.target).selectedIndex = position;
				        ((OrderItemsFragment)this.target).openManualEntry(position);
			        }
			        else {
				    	Intent intent;
				        intent = new Intent(((OrderItemsFragment)this.target).f(), SzczegolyTowaruNoweZamowienieActivity.class);
				        intent.putExtra("POZYCJA_ZAMOWIENIA", (Parcelable) AppSettings.orderItems.get(position));
				        intent.putExtra("TYP_WYWOLANIA", 3);
				        ((OrderItemsFragment)this.target).selectedIndex = position;
				        ((OrderItemsFragment)this.target).b0(intent, ((OrderItemsFragment)this.target).requestEdit);
			        }
	        	}
	    	}
	        break;
	    // Any other kind treats target as TrasowkaActivity.
	    default:
	    	TrasowkaActivity.startNewSale((TrasowkaActivity)this.target, id);
	    }
	}

	public ItemClickDispatcher(int kind, Object target) {
	    this.kind = kind;
	    this.target = target;
	}
}
