/*
 * Declares a view interface and a model interface, both without methods.
 */
package cn.selmefen.lift.interfaces;

public interface MemberOrgInterface {

    interface IMemberOrgView {

    }

    interface IMemberOrgModel {
    }
}
