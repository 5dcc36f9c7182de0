-- Stand-in seed for the event portal's data that part B's screens show: saved QR scans in the form BarCodeScanner
-- saves them ({ "<type>" : [ { "<field>" : "<value>", ... } ] }, title = the type), for QRCodeHistoryActivity.
insert into person_qrcode (FKPersonId, FKConferenceId, Title, QRCodeValue, CreatedDate) values
  (101, 1525, 'Text', '{ "Text" : [ {  "Text" : "Hall B^^Stand 12" }]}', localtimestamp - interval '3' hour),
  (101, 1525, 'Call', '{ "Call" : [ {  "Number" : "+1 555 0100" }]}', localtimestamp - interval '2' hour),
  (106, 1525, 'URL', '{ "URL" : [ { "URL" : "https://beta-displays.example/" }]}', localtimestamp - interval '2' hour);
