/*
 * Stores contact groups and searches every member of every group by name, returning the matches as
 * a new flat list.
 */
package cn.selmefen.lift.models;

import cn.selmefen.lift.interfaces.ContactInterface;

import java.util.ArrayList;
import java.util.List;

public class ContactListModel extends SuperModel implements ContactInterface.IContactModel{

	private List<ContactList> datalist;

	@Override
	public List<ContactList> getDataList(){
		return datalist;
	}

	@Override
	public void setDataList(List<ContactList> datalist){
		this.datalist = datalist;
	}

	@Override
	public List<ContactBean> searchContact(String searchContent) {
		List<ContactBean> returnlist = new ArrayList<>();
		for(ContactList group : datalist){
			for (ContactBean contact : group.getMemberList()){
				if(contact.getName().contains(searchContent)){
					returnlist.add(contact);
				}
			}
		}
		return returnlist;
	}

	
}
