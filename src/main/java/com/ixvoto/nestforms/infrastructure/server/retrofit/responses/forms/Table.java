/*
 * Gson response model for one custom-database table entry, read from the JSON keys named in its
 * annotations and turned into the domain CDBTable by map().
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvoto.nestforms.domain.model.CDBTable;
import com.ixvoto.nestforms.other.modules.TimeFunctions;

public class Table {
   @SerializedName("customdb_table_id")
   @Expose
   private Integer customdbTableId;
   @SerializedName("name")
   @Expose
   private String name;
   @SerializedName("modified")
   @Expose
   private String modified;

   public Table() {
       
   }

   /**
    * Copies the id and name as they are and converts the modified datetime string through
    * TimeFunctions, passing false as its second argument; a null id or name is carried over
    * unchanged.
    */
   public CDBTable map() {
      CDBTable table = new CDBTable();
      table.setId(customdbTableId);
      table.setName(name);
      table.setModified(TimeFunctions.getTimeFromDBDatetime(modified, false));

      return table;
   }

   public Integer getCustomdbTableId() {
      return customdbTableId;
   }

   public void setCustomdbTableId(Integer customdbTableId) {
      this.customdbTableId = customdbTableId;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getModified() {
      return modified;
   }

   public void setModified(String modified) {
      this.modified = modified;
   }

}
